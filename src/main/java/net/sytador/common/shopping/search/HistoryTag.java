/*
 * Keeps an ordered map of display tags that mirrors the filters of the latest search: changeTag
 * reads a SearchInfo and adds, replaces or removes entries so the map holds only what is selected
 * now. Keys come from HistoryTagType: single fixed keys for category, price, coupon, delivery
 * options and shipping, and ranges for keywords (100 to 199), brands (200 to 299) and
 * classification properties (300 to 999). Because the map keeps insertion order, a new or changed
 * tag moves to the end while an unchanged one keeps its place. The previous keywords, the next
 * brand and property keys and the lists of freed keys carry over between calls, so each call works
 * from the result of the one before.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;

import rx.Observable;

/**
 * 검색 히스토리 변화에 따라, Tag 값을 변경 시킴
 */

public class HistoryTag {
    /**
     * Keyword list of the previous call, used to tell what was added or removed.
     */
    private List<String> mBeforeKeywords;
    /**
     * Current tags by key; insertion order is the iteration order that callers of getCurrentTagMap
     * see.
     */
    private LinkedHashMap<Integer, String> mCurrentTagMap;
    /**
     * Next fresh classification key, starting at 300 and growing only when no freed key is left to
     * reuse.
     */
    private int lastKey = HistoryTagType.CLASSIFICATION;
    /**
     * Classification keys freed by removals, reused first in, first out before lastKey grows.
     */
    private List<Integer> deletedKeyList;
    /**
     * The same bookkeeping for brand keys, starting at 200; deletedBrandKeyList holds the freed
     * brand keys.
     */
    private int lastBrandKey;
    private List<Integer> deletedBrandKeyList;

    /**
     * Used two ways: when equal to HistoryTagType.CATEGORY it suppresses the category tag, and in
     * putKeyword it is the keyword count that must be exceeded before a keyword tag is added.
     */
    private int filterType;

    public HistoryTag(int filterType) {
        this.filterType = filterType;
        mCurrentTagMap = new LinkedHashMap<>();
        deletedKeyList = new ArrayList<>();
        lastBrandKey = HistoryTagType.BRAND;
        deletedBrandKeyList = new ArrayList<>();
    }

    /**
     * Clears only the tags; the previous keywords, next keys and freed key lists stay as they
     * were.
     */
    public void clearMap() {
        mCurrentTagMap.clear();
    }

    /**
     * Refreshes each tag kind from one search state in a fixed order, which also sets the order of
     * tags added in the same call.
     */
    public void changeTag(Context context, SearchInfo selectedSearchInfo) {
        if (filterType != HistoryTagType.CATEGORY) {
            putCategory(selectedSearchInfo.getCategoryName());
        }
        putBrand(selectedSearchInfo.getBrandList());
        putKeyword(selectedSearchInfo.getKeywords());
        putPrice(context, selectedSearchInfo.getMinPrice(), selectedSearchInfo.getMaxPrice());
        putCoupon(selectedSearchInfo.getCouponNo());
        putFilterDelivery(selectedSearchInfo.getFilterDelivery(), selectedSearchInfo.getShipFromNationCode());
        putClassification(selectedSearchInfo.getClassPropertyNoList());

        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) { // 싱가폴, 미국 제외
            putShipTo(selectedSearchInfo.getShipTo(), selectedSearchInfo.getShipToDefault());
        }
    }

    /**
     * Joins entries 1 to 3 of the array with " > ", skipping empty ones after the first; entry 0
     * is not read and the array needs at least four entries. E.g. {x, "Women", "Bags", ""} gives
     * "Women > Bags", and all empty gives "", which removes the tag.
     */
    private void putCategory(String[] category) {
        if (category == null)
            return;

        String name1 = category[1];
        String name2 = category[2];
        String name3 = category[3];
        if (TextUtils.isEmpty(name1)) {
            name1 = "";
        }

        if (!TextUtils.isEmpty(name2)) {
            name1 += " > " + name2;
        }

        if (!TextUtils.isEmpty(name3)) {
            name1 += " > " + name3;
        }

        putCurrentType(HistoryTagType.CATEGORY, name1);
    }

    /**
     * 검색 키워드 history 마다 tag 값 생성 (태그 삭제 -> 추가 순)
     * - 불린 검색의 경우 있을 수 있음
     *
     * @param currentKeywords
     */
    private void putKeyword(List<String> currentKeywords) {
        // A null list leaves keyword tags untouched, and an unchanged list needs no work.
        if (currentKeywords == null)
            return;

        if (currentKeywords.equals(mBeforeKeywords))
            return;

        int currentSize = currentKeywords.size();
        int beforeSize = 0;
        if (mBeforeKeywords != null) {
            beforeSize = mBeforeKeywords.size();
        }

        // pop 처리
        String lastKeyword = currentSize > 0 ? currentKeywords.get(currentSize - 1) : "";
        String beforeLastKeyword = beforeSize > 0 ? mBeforeKeywords.get(beforeSize - 1) : "";
        // True when the last word is the same as before although the list changed; the last word's
        // tag is then dropped too, so it can be put back at the end.
        boolean isDeleteLastWord = lastKeyword.equals(beforeLastKeyword);
        Observable<List<Map.Entry<Integer, String>>> removeTagObservable = getRemoveKeywordTags(isDeleteLastWord, currentKeywords, mCurrentTagMap);
        // toList gathers the entries before this runs, so removing from the map does not disturb
        // the iteration over its entry set.
        removeTagObservable.subscribe(entryList -> {
            for (Map.Entry entry : entryList) {
                mCurrentTagMap.remove(entry.getKey());
            }
        });

        // 입력한 단어가 존재하면 추가 하지 않고, 아니면 추가 하여 보여줌
        if (currentSize > filterType) {
            // Adds the last word when the list grew or its tag is gone. E.g. before [a, b] and now
            // [b] with filterType 0: b equals the old last word, so every keyword tag is removed,
            // then b is put at key 101 and comes after the other tags.
            if (beforeSize < currentSize || !mCurrentTagMap.containsValue(lastKeyword)) {
                int key = HistoryTagType.KEYWORD + currentSize;

                // Keys are 100 plus the word count; on a clash the word length plus one is added,
                // e.g. "shoe" meeting a taken 101 goes to 106.
                if (mCurrentTagMap.containsKey(key))
                    key += lastKeyword.length() + 1;    // key값 중복하여 힘들기 때문에, 중복인 경우 키값에 해당 단어 길이를 추가해서 해결함.
                mCurrentTagMap.put(key, lastKeyword);
            }
        }

        // Stored as a copy so later changes to the caller's list cannot make the next equals check
        // pass.
        mBeforeKeywords = new ArrayList<>(currentKeywords);
    }

    /**
     * Finds keyword tags whose word is not in the current list; when isDeleteLastWord is set the
     * last word is left out of that list, so its tag is returned for removal as well.
     */
    private Observable<List<Map.Entry<Integer, String>>> getRemoveKeywordTags(boolean isDeleteLastWord, final List<String> currentKeywords, LinkedHashMap<Integer, String> currentTagMap) {
        ArrayList<String> currentKeywordList = new ArrayList<>(currentKeywords);
        if (isDeleteLastWord && currentKeywordList.size() > 0) {
            currentKeywordList.remove(currentKeywordList.size() - 1);
        }

        return Observable.from(currentTagMap.entrySet())
                .filter(it -> it.getKey() >= HistoryTagType.KEYWORD && it.getKey() < HistoryTagType.BRAND)
                .filter(it -> !currentKeywordList.contains(it.getValue()))
                .toList();
    }

    /**
     * 1. history 마다 Classification Property 값 있는지 확인하여 removeTag1
     * 2. history 마다 Classification Property 값 추가 부분이 있는지 확인하여 addTag
     * 가장 큰 최대값 1000
     */
    private void putClassification(List<String> selectedProperties) {
        // Removed property keys are kept for reuse. E.g. tags 300 "red" and 301 "XL" with
        // selection [XL, blue]: 300 is removed and freed, then "blue" takes 300, now last in
        // order, and lastKey stays 302.
        Observable<List<Map.Entry<Integer, String>>> removeTagObservable = getRemovePropertyTags(selectedProperties);
        removeTagObservable.subscribe(entryList -> {
            for (Map.Entry<Integer, String> entry : entryList) {
                mCurrentTagMap.remove(entry.getKey());
                deletedKeyList.add(entry.getKey());
            }
        });

        Observable<List<String>> addTagObservable = getAddPropertyTags(selectedProperties);
        addTagObservable.subscribe((addList) -> {
            // Fresh keys count up from lastKey, which is written back only after the loop.
            int tagKey = lastKey;
            for (String property : addList) {
                if (deletedKeyList.size() > 0) {
                    mCurrentTagMap.put(deletedKeyList.get(0), property);
                    deletedKeyList.remove(0);
                } else {
                    mCurrentTagMap.put(tagKey, property);
                    tagKey++;
                }
            }
            lastKey = tagKey;
        });
    }

    /**
     * Map 값과 현재 History 값 비교하여 제거할 tag get
     *
     * @param selectedProperties
     */
    private Observable<List<Map.Entry<Integer, String>>> getRemovePropertyTags(List<String> selectedProperties) {
        // Returns the property tags whose value is no longer selected.
        List<String> currentSelectedProperties = new ArrayList<String>();
        currentSelectedProperties.addAll(selectedProperties);

        return Observable.from(mCurrentTagMap.entrySet())
                .filter(it -> it.getKey() >= HistoryTagType.CLASSIFICATION && it.getKey() < HistoryTagType.RESET)
                .filter(it -> !currentSelectedProperties.contains(it.getValue()))
                .toList();
    }

    /**
     * Map 값과 현재 History 값 비교하여 추가할 tag get
     *
     * @param selectedProperties
     */
    private Observable<List<String>> getAddPropertyTags(List<String> selectedProperties) {
        // Returns the selected properties that have no tag yet, by comparing against the values
        // now in the property key range.
        List<String> propertyList = new ArrayList<>();

        /* Map에 들어있는 tag들 임시 담아 둠 */
        Set<Map.Entry<Integer, String>> entries = mCurrentTagMap.entrySet();
        for (Map.Entry<Integer, String> entry : entries) {
            if (entry.getKey() >= HistoryTagType.CLASSIFICATION && entry.getKey() < HistoryTagType.RESET) {
                propertyList.add(entry.getValue());
            }
        }

        return Observable.from(selectedProperties)
                .filter(it -> !propertyList.contains(it))
                .toList();
    }

    /**
     * Works like putClassification for brands in keys 200 to 299, comparing by brand name; a null
     * list leaves brand tags untouched.
     */
    private void putBrand(List<SearchResultData.SearchBrand> selectedBrandList) {
        if (selectedBrandList == null)
            return;

        Observable<Map.Entry<Integer, String>> removeBrandObservable = getRemoveBrandTags(selectedBrandList, mCurrentTagMap);
        removeBrandObservable.subscribe(entry -> {
            mCurrentTagMap.remove(entry.getKey());
            deletedBrandKeyList.add(entry.getKey());
        });

        Observable<List<SearchResultData.SearchBrand>> addBrandObservable = getAddBrandTags(selectedBrandList);
        addBrandObservable.subscribe((addList) -> {
            int tagKey = lastBrandKey;
            for (SearchResultData.SearchBrand brand : addList) {
                if (deletedBrandKeyList.size() > 0) {
                    mCurrentTagMap.put(deletedBrandKeyList.get(0), brand.getBrandName());
                    deletedBrandKeyList.remove(0);
                } else {
                    mCurrentTagMap.put(tagKey, brand.getBrandName());
                    tagKey++;
                }
            }
            lastBrandKey = tagKey;
        });
    }

    /**
     * Brand entries are first copied into a list so the later removals do not change the map while
     * its entry set is being read.
     */
    private Observable<Map.Entry<Integer, String>> getRemoveBrandTags(List<SearchResultData.SearchBrand> selectedBrandList, LinkedHashMap<Integer, String> currentTagMap) {
        List<String> brandNameList = new ArrayList<>();
        for (SearchResultData.SearchBrand brand : selectedBrandList) {
            brandNameList.add(brand.getBrandName());
        }

        List<Map.Entry<Integer, String>> brandEntries = new ArrayList<>();
        for (Map.Entry<Integer, String> history : mCurrentTagMap.entrySet()) {
            if (history.getKey() >= HistoryTagType.BRAND && history.getKey() < HistoryTagType.CLASSIFICATION) {
                brandEntries.add(history);
            }
        }
        return Observable.from(brandEntries).filter(it -> !brandNameList.contains(it.getValue()));
    }

    private Observable<List<SearchResultData.SearchBrand>> getAddBrandTags(List<SearchResultData.SearchBrand> selectedBrandList) {
        List<String> propertyList = new ArrayList<>();

        /* Map에 들어있는 tag들 임시 담아 둠 */
        Set<Map.Entry<Integer, String>> entries = mCurrentTagMap.entrySet();
        for (Map.Entry<Integer, String> entry : entries) {
            if (entry.getKey() >= HistoryTagType.BRAND && entry.getKey() < HistoryTagType.CLASSIFICATION) {
                propertyList.add(entry.getValue());
            }
        }

        return Observable.from(selectedBrandList)
                .filter(it -> !propertyList.contains(it.getBrandName()))
                .toList();
    }

    /**
     * A price counts as set when non-empty and not "0"; if either end is set, both ends are
     * formatted by PriceUtils and joined with " ~ ", otherwise the price tag is dropped.
     */
    private void putPrice(Context context, String minPrice, String maxPrice) {
        boolean hasMinPrice = !TextUtils.isEmpty(minPrice) && !minPrice.equals("0");
        boolean hasMaxPrice = !TextUtils.isEmpty(maxPrice) && !maxPrice.equals("0");
        if (hasMinPrice || hasMaxPrice)
            putCurrentType(HistoryTagType.PRICE
                    , PriceUtils.getCurrencyPrice(context, minPrice) + " ~ " + PriceUtils.getCurrencyPrice(context, maxPrice));
        else {
            mCurrentTagMap.remove(HistoryTagType.PRICE);
        }
    }

    /**
     * An empty or null coupon number removes the coupon tag.
     */
    private void putCoupon(String selectCoupon) {
        putCurrentType(HistoryTagType.COUPON, selectCoupon);
    }

    private void putFilterDelivery(String selectedFilterDelivery, String shipFromNation) {
        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) { // Except Singapore, US
            putCurrentType(HistoryTagType.SHIPPING_FROM, shipFromNation);
        }

        // Each delivery option gets a fixed marker value when its check passes and null otherwise,
        // which makes putCurrentType remove that tag.
        putCurrentType(HistoryTagType.QX, FilterDeliveryUtil.isQxDelivery(selectedFilterDelivery) ? "qx" : null);
        putCurrentType(HistoryTagType.QPRIME, FilterDeliveryUtil.isQprime(selectedFilterDelivery) ? "qprime" : null);
        putCurrentType(HistoryTagType.E_TICKET, FilterDeliveryUtil.isTicket(selectedFilterDelivery) ? "ticket" : null);
        putCurrentType(HistoryTagType.STORE_PICKUP, FilterDeliveryUtil.isEticketOrStorePickUp(selectedFilterDelivery) ? "store" : null);
        putCurrentType(HistoryTagType.DELEVERY_FREE, FilterDeliveryUtil.isFree(selectedFilterDelivery) ? "free" : null);
        putCurrentType(HistoryTagType.QS, FilterDeliveryUtil.isQuality(selectedFilterDelivery) ? "qs" : null);
        putCurrentType(HistoryTagType.DEAL, FilterDeliveryUtil.isDeal(selectedFilterDelivery) ? "deal" : null);
    }

    private void putShipTo(String shipTo, String shipToDefault) {
        // ID/MY 국가 - 국가별 shipto
        // 그외 국가 - 로컬 shipto
        String localShipTo = ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY) ? shipTo : shipToDefault;
        // When containsTargetNation(ID, MY) holds, localShipTo equals shipTo, so the tag is
        // removed; otherwise it shows only when shipTo is set and differs from shipToDefault.
        if (!TextUtils.isEmpty(shipTo) && !shipTo.equals(localShipTo)) {
            putCurrentType(HistoryTagType.SHIP_TO, shipTo);
        } else {
            mCurrentTagMap.remove(HistoryTagType.SHIP_TO);
        }
    }

    /**
     * Type에 따라 Value 값 set
     * (값이 다르면 remove 후 put / 값이 비어 있으면 remove)
     *  @param type
     * @param value
     */
    private void putCurrentType(int type, String value) {
        // A changed value is removed before it is put so it moves to the end, since putting into
        // an existing key keeps its LinkedHashMap position; an unchanged value keeps its place.
        if (!TextUtils.isEmpty(value)) {
            if (mCurrentTagMap.containsKey(type)) {
                if (!mCurrentTagMap.get(type).equals(value)) {
                    mCurrentTagMap.remove(type);
                    mCurrentTagMap.put(type, value);
                }
            } else {
                mCurrentTagMap.put(type, value);
            }
        } else {
            if (mCurrentTagMap.containsKey(type)) {
                mCurrentTagMap.remove(type);
            }
        }
    }

    /**
     * Returns the map itself, so any change by the caller alters the tags kept here.
     */
    public LinkedHashMap<Integer, String> getCurrentTagMap() {
        return mCurrentTagMap;
    }
}
