/*
 * Holds the option lists a search filter screen offers (brands, ship-from nations, ship-to
 * nations, category levels, classifications and coupons) together with one SearchFilterInfo, which
 * holds the user's current choices. SearchFilterInfo is an inner class, so its constructor and
 * getShipToInfo read the enclosing object's lists. setFilterData and setCouponInfo must therefore
 * run before setSearchInfo, or the nation and coupon lookups find nothing and stay null.
 * setSearchInfo and setCategoryInfo each build a fresh SearchFilterInfo from a SearchInfo. The
 * first fills delivery, price, keyword, coupon, property and brand choices, and the second fills
 * only the four category slots, so whichever runs last replaces the other's state.
 */
package net.sytador.common.shopping.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.SearchResultData.SearchBrand;
import net.sytador.common.utils.FilterDeliveryUtil;

public class SearchFilterData {
    
    /**
     * Ship-to candidates; getShipToInfo searches this list for the code held in shipTo.
     */
    private List<CategorySearchResult> availableNationList;
    /**
     * Ship-from candidates; getSelectedNationInfo matches a delivery nation tag against this list,
     * ignoring case.
     */
    private List<CategorySearchResult> searchShipFromNationList;
    private List<SearchBrand> searchBrandList;
    /**
     * Category levels as a list of lists; hasCategoryList looks only at whether the first inner
     * list has entries.
     */
    private List<List<CategorySearchResult>> categoryList;
    private SearchFilterInfo searchInfo;
    private CouponInfoList couponList;
    private ArrayList<CategoryClassification> classificationList;

    /**
     * Inner, not static, so each instance can reach the outer lists; built only through one of its
     * two constructors, which fill disjoint sets of fields.
     */
    public class SearchFilterInfo {
        private String filterDelivery;
        private String minPrice;
        private String maxPrice;
        private String partialMatchOnOff = "on";
        private List<String> keywords = new ArrayList<String>();
        /**
         * Four category slots, with "" meaning unset: slot 0 takes one-character keys and slots 1
         * to 3 take longer keys by their leading digit.
         */
        private String[] categoryCode = { "", "", "", "" };
        private String[] categoryName = { "", "", "", "" };
        private String keyword;
        private String oldSelectedCode;
        /**
         * Four delivery-type flags; stays null until initTypeCheckArray or setTypeCheckArray runs,
         * and the category constructor calls neither.
         */
        private boolean[] typeCheck;
        
        private String couponNo;
        private String shipTo;
        private String defaultShipTo;
        private CategorySearchResult nationInfo;
        
        /**
         * Parallel to classPropertyNoList: addClassProperty appends to both so index i of each
         * describes the same property.
         */
        private List<String> classPropertyNameList = new ArrayList<String>();
        private List<String> classPropertyNoList = new ArrayList<String>();
        
        private List<SearchBrand> selectedBrandList = new ArrayList<SearchBrand>();
        
        // 디폴트 카테고리 셋팅.
        private String[] categoryCodesDefault = { "", "", "", "" };
        private String[] categoryNamesDefault = { "", "", "", "" };
        
        private CouponInfoList.CouponInfo couponInfo;

        /**
         * Filter constructor used by setSearchInfo; the lookups inside call outer methods, so the
         * outer lists must already be set.
         */
        public SearchFilterInfo(String filterDelivery, String minPrice, 
                String maxPrice, String brandNo, String brandName, String partialMatchOnOff, 
                List<String> keywordList, String shipTo, String defaultShipTo, String couponNo, List<String> propertyNameList, List<String> propertyNoList,
                List<SearchBrand> selectedBrandList) {
            
            // 딜리버리 셋팅..
            this.filterDelivery = filterDelivery;
            // 배송국가
            this.nationInfo = getSelectedNationInfo(FilterDeliveryUtil.getDeliveryNation(filterDelivery));
              
            // 가격.
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;

            // 옵션줄때 사용한다.
            this.partialMatchOnOff = partialMatchOnOff;
            
            // 검색어.
            this.keywords = new ArrayList<String>();
            // Copies the caller's keywords into a new list; a null keywordList makes addAll throw
            // a NullPointerException.
            this.keywords.addAll(keywordList);
            
            this.shipTo = shipTo;
            this.defaultShipTo = defaultShipTo;
            
            // 쿠폰번호.
            this.couponNo = couponNo;
            // Resolves the number against the outer couponList; without a match couponInfo is null
            // and getCouponNo yields "".
            this.couponInfo = getSelectedCouponInfo(couponNo);
            
            this.classPropertyNameList = new ArrayList<String>();
            this.classPropertyNameList.addAll(propertyNameList);
            this.classPropertyNoList = new ArrayList<String>();
            this.classPropertyNoList.addAll(propertyNoList);
            
            // Stored by reference, not copied, so later edits to the caller's list show up here.
            this.selectedBrandList = selectedBrandList;

            // 배송 타입 체크 초기화.
            initTypeCheckArray();
        }

        /**
         * Category constructor used by setCategoryInfo; every other field keeps its default, e.g.
         * partial match stays "on" and keywords stay empty.
         */
        public SearchFilterInfo(String[] categoryCode, String[] categoryName , String[] categoryCodesDefault, String[] categoryNamesDefault) {
            // 카테고리 셋팅..
            this.categoryCode = categoryCode.clone();
            this.categoryName = categoryName.clone();
            
            this.categoryCodesDefault = categoryCodesDefault.clone();
            this.categoryNamesDefault = categoryNamesDefault.clone();
        }
        
        // 셋팅된 쿠폰이 없을경우 ""로 리턴.
        public String getCouponNo() {
            // Reads couponInfo, not the couponNo field, so only setCouponItem or the constructor
            // lookup changes this result.
            if (this.couponInfo == null) return "";
            return this.couponInfo.getCouponNo();
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getFilterDelivery() {
            return filterDelivery;
        }
        
        public String getShipTo() {
            return shipTo;
        }

        public boolean isPartialMatchOnOff() {
            // Any value other than exactly "on", including null, counts as off.
            return "on".equals(partialMatchOnOff);
        }
        
        public List<String> getKeywords() {
            return keywords;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public String[] getCategoryCode() {
            return categoryCode;
        }

        public String[] getCategoryName() {
            return categoryName;
        }

        public void setFilterDelivery(String filterDelivery) {
            this.filterDelivery = filterDelivery;
        }
        
        public void setShipTo(String shipTo) {
            this.shipTo = shipTo;
        }
        
        /**
         * Scans the whole list without stopping, so if two entries share the code the later one
         * wins; returns null when shipTo is null or unmatched.
         */
        public CategorySearchResult getShipToInfo() {
            CategorySearchResult result = null;
            if(availableNationList != null && availableNationList.size() > 0) {
                for(CategorySearchResult category : availableNationList) {
                    if(category.getCategoryCode().equals(shipTo))
                        result = category;
                }
            }
            
            return result;
        }

        /**
         * Clears delivery, price, nation, brand and coupon choices, but not categories or class
         * properties. Keywords ["bag", "red"] become ["bag"] for keywordMode 1 and [] for any
         * other mode.
         */
        public void setResetData(int keywordMode) {
            // Must be set before the flags are rebuilt so that all four are recomputed from "".
            this.filterDelivery = "";

            //  qx, q-, eticket, free의 초기화..
            initTypeCheckArray();

            this.minPrice = "";
            this.maxPrice = "";
            this.nationInfo = null;
            
            selectedBrandList = new ArrayList<SearchResultData.SearchBrand>();

            if (keywords != null && keywords.size() > 0) {
                String keywordStr = keywords.get(0);
                keywords.clear();
                if(keywordMode == 1)
                    keywords.add(keywordStr);
            }
            
            // Falls back to the value given at construction; setSearchInfo passes "", so after a
            // reset shipTo is "".
            this.shipTo = this.defaultShipTo;
            this.couponNo = "";
            this.couponInfo = null;
        }

        public void setCategoryReset() {
            // New arrays replace the old ones, so arrays handed out earlier by getCategoryCode
            // keep their old values.
            this.categoryCode = new String[] { "", "", "", "" };
            this.categoryName = new String[] { "", "", "", "" };
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            // Appends without checking for duplicates; the last value set is also kept separately
            // for getKeyword.
            keywords.add(keyword);
        }

        public String getKeyword() {
            return keyword;
        }

        /**
         * A one-character key goes to slot 0. Longer keys go to slot 1, 2 or 3 by their first
         * character, e.g. "2005" fills slot 2. Longer keys starting with anything else, and empty
         * keys, change nothing, not even oldSelectedCode.
         */
        public void setCategoryCode(String mKey, String name) {
            if (mKey.length() > 1) {
                if (mKey.startsWith("1")) {
                    // Remembers the slot's previous code before overwriting it, so a caller can
                    // compare old and new selections via getOldSelectedCode.
                    oldSelectedCode = this.categoryCode[1];
                    this.categoryName[1] = name;
                    this.categoryCode[1] = mKey;
                } else if (mKey.startsWith("2")) {
                    oldSelectedCode = this.categoryCode[2];
                    this.categoryName[2] = name;
                    this.categoryCode[2] = mKey;
                } else if (mKey.startsWith("3")) {
                    oldSelectedCode = this.categoryCode[3];
                    this.categoryName[3] = name;
                    this.categoryCode[3] = mKey;
                }
            } else if (mKey.length() == 1) {
                oldSelectedCode = this.categoryCode[0];
                this.categoryName[0] = name;
                this.categoryCode[0] = mKey;
            }
        }

        public String getOldSelectedCode() {
            return oldSelectedCode;
        }

        public void removeCategory(int step) {
            // Step 0 clears every slot; step 1 clears slots 2 and 3 because case 1 has no break
            // and runs on into case 2; step 2 clears slot 3 only; any other step changes nothing.
            switch (step) {
            case 0:
                this.categoryCode = new String[] { "", "", "", "" };
                this.categoryName = new String[] { "", "", "", "" };
                break;
            case 1:
                this.categoryCode[2] = "";
                this.categoryName[2] = "";
            case 2:
                this.categoryCode[3] = "";
                this.categoryName[3] = "";
                break;
            }
        }

        /**
         * Slots 1, 2 and 3 pass through safety, so an unset slot or a literal "null" comes back as
         * "".
         */
        public String getGdlcCode() {
            return safety(categoryCode[1]);
        }

        public String getGdmcCode() {
            return safety(categoryCode[2]);
        }

        public String getGdscCode() {
            return safety(categoryCode[3]);
        }

        /**
         * TextUtils.isEmpty treats null and "" alike; a stored "null" string counts as a selection
         * here, unlike in safety.
         */
        public boolean isCategoryEmpty() {
            boolean emptyCheck = true;
            for (String code : categoryCode) {
                if (!TextUtils.isEmpty(code)) {
                    emptyCheck = false;
                    break;
                }
            }
            return emptyCheck;
        }

        /**
         * Walks down from slot 3 and returns the first filled index, e.g. {"1", "100", "", ""}
         * gives 1. Returns 0 both when only slot 0 is set and when nothing is set.
         */
        public int getLastCodeIndex() {
            if (categoryCode != null) {
                for (int i = 3; i >= 0; i--) {
                    String lastCode = categoryCode[i];
                    if (!TextUtils.isEmpty(lastCode)) 
                        return i;
                }
            }
            
            return 0;
        }

        public String getLastCategoryCode() {
            // When no slot is filled this returns slot 0, which is "".
            return categoryCode[getLastCodeIndex()];
        }
        
        private String safety(String code) {
            // Maps null, "" and the four-letter text "null" to "".
            if (TextUtils.isEmpty(code) || "null".equals(code)) return "";
            return code;
        }
        
        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }

        public void setTypeCheckArray(boolean[] typeCheckArray) {
            this.typeCheck = typeCheckArray;
        }

        public boolean[] getTypeCheckArray() {
            return typeCheck;
        }

        public void initTypeCheckArray() {
            // Slot order: 0 QX, 1 Q+, 2 e-ticket or store pickup, 3 free shipping; each flag is
            // derived from filterDelivery alone.
            typeCheck = new boolean[] { false, false, false, false };

            for (int i = 0; i < 4; i++) {
                if (i == 0)
                    typeCheck[i] = FilterDeliveryUtil.isQxDelivery(filterDelivery);//QX상품
                else if (i == 1)
                    typeCheck[i] = FilterDeliveryUtil.isQprime(filterDelivery);//Q+상품
                else if (i == 2)
                    typeCheck[i] = FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery); //e-ticket, store pickup 상품
                else if (i == 3)
                    typeCheck[i] = FilterDeliveryUtil.isFree(filterDelivery);//Free Shipping
            }
        }

        public String getNation() {
            // Returns "" when no nation is selected or when its name is empty; getNationCode does
            // the same for the code.
            return nationInfo != null ? (!TextUtils.isEmpty(nationInfo.getCategoryName()) ? nationInfo.getCategoryName() : "") : "";
        }
        
        public String getNationCode() {
            return nationInfo != null ? (!TextUtils.isEmpty(nationInfo.getCategoryCode()) ? nationInfo.getCategoryCode() : "") : "";
        }

        public void setNationInfo(CategorySearchResult selectedItem) {
            this.nationInfo = selectedItem;
        }
        
        public CategorySearchResult getNationInfo() {
            return nationInfo;
        }

        public boolean[] getTypeCheck() {
            return typeCheck;
        }
        
        public void addClassProperty(String NameTag, String NoTag) {
            // Appends name and number together to keep the two lists index-aligned.
            classPropertyNameList.add(NameTag);
            classPropertyNoList.add(NoTag);
        }
        
        public void removeClassProperty(String NameTag, String NoTag) {
            // Each list drops its first equal element on its own, so removal relies on the name
            // and number sitting at matching positions.
            classPropertyNameList.remove(NameTag);
            classPropertyNoList.remove(NoTag);
        }
        
        public void setClassPropertyNameList(List<String> nameList) {
            // Replaces the list by reference; clearClassProperty and addClassProperty then act on
            // the caller's list.
            this.classPropertyNameList = nameList;
        }
        
        public void setClassPropertyNoList(List<String> noList) {
            this.classPropertyNoList = noList;
        }
        
        public void clearClassProperty() {
            classPropertyNameList.clear();
            classPropertyNoList.clear();
        }
        
        public List<String> getClassPropertyNameList() {
            return classPropertyNameList;
        }
        
        public List<String> getClassPropertyNoList() {
            return classPropertyNoList;
        }
        
        public void setSelectedBrandList(List<SearchBrand> selectedBrandList) {
            this.selectedBrandList = selectedBrandList;
        }
        
        public List<SearchBrand> getSelectedBrandList() {
            return selectedBrandList;
        }
        
        public void resetSelectedBrandList() {
            // A new list is assigned instead of clearing, so any list handed out earlier keeps its
            // entries.
            this.selectedBrandList = new ArrayList<SearchBrand>();
        }
        
        public void setCouponItem(CouponInfoList.CouponInfo couponInfo) {
            this.couponInfo = couponInfo;
        }
        
        public CouponInfoList.CouponInfo getCouponInfo() {
            return couponInfo;
        }
    }

    /**
     * Set only to true, never back to false: once a non-empty first category level is seen, later
     * calls with null or empty data keep it true.
     */
    private boolean hasCategoryList = false;
    public void setCategoryData(List<List<CategorySearchResult>> categoryList) {
        this.categoryList = categoryList;

        if (this.categoryList != null && this.categoryList.size() > 0 && this.categoryList.get(0) != null && this.categoryList.get(0).size() > 0)
            hasCategoryList = true;
    }

    public void setFilterData(List<SearchBrand> brandList, List<CategorySearchResult> nationList, List<CategorySearchResult> availableShipToList, 
            ArrayList<CategoryClassification> classificationList) {
        this.searchBrandList = brandList;
        this.searchShipFromNationList = nationList;
        this.availableNationList = availableShipToList;
        this.classificationList = classificationList;
    }

    /**
     * A null argument leaves the previous searchInfo in place.
     */
    public void setSearchInfo(SearchInfo selectedSearchInfo) {
        if (selectedSearchInfo != null) {
            // Brand number and name are passed through; defaultShipTo is given as "", which is the
            // value setResetData later restores into shipTo.
            searchInfo = new SearchFilterInfo(selectedSearchInfo.getFilterDelivery(), selectedSearchInfo.getMinPrice(), selectedSearchInfo.getMaxPrice(),
                    selectedSearchInfo.getBrandNo(), selectedSearchInfo.getBrandName(), selectedSearchInfo.getPartialMatchOnOff(), selectedSearchInfo.getKeywords(), selectedSearchInfo.getShipTo(), "", 
                    selectedSearchInfo.getCouponNo(), selectedSearchInfo.getClassPropertyNameList(), selectedSearchInfo.getClassPropertyNoList(), selectedSearchInfo.getBrandList());
        }
    }

    public void setCategoryInfo(SearchInfo selectedSearchInfo) {
        if (selectedSearchInfo != null) {
            // Replaces any filter-side SearchFilterInfo built by setSearchInfo, so its delivery,
            // price and keyword state is dropped.
            searchInfo = new SearchFilterInfo(selectedSearchInfo.getCategoryCode(), selectedSearchInfo.getCategoryName(), selectedSearchInfo.getCategoryCodesDefault(), selectedSearchInfo.getCategoryNameDefault());
        }
    }
    
    public SearchFilterInfo getSearchInfo() {
        return searchInfo;
    }

    public List<CategorySearchResult> getAvailableNationList() {
        return availableNationList;
    }
    
    public List<CategorySearchResult> getShippingList() {
        return searchShipFromNationList;
    }

    public List<SearchBrand> getSearchBrandList() {
        return searchBrandList;
    }

    public List<List<CategorySearchResult>> getCategoryFilterSearchResult() {
        return categoryList;
    }
    
    public void setCouponInfo(CouponInfoList couponList) {
        this.couponList = couponList;
    }
    
    public CouponInfoList getCouponList() {
        return couponList;
    }
    
    public ArrayList<CategoryClassification> getClassificationList() {
        return this.classificationList;
    }
    
    /**
     * Returns the outer list's own brand objects whose number matches any entry in brands, in the
     * order of searchBrandList. With searchBrandList [A(1), B(2)] and brands [B(2)], the result is
     * [B]. A brand listed twice in brands is added twice.
     */
    public List<SearchBrand> getSelectedBrandList(List<SearchBrand> brands){
        if(getSearchBrandList() != null && brands != null && brands.size() >0 && getSearchBrandList().size() > 0){
            List<SearchBrand> selectedBrands = new ArrayList<SearchBrand>();
            for(SearchBrand brandInfo : searchBrandList){
                for(SearchBrand curInfo : brands){
                    // getBrandNo must not be null on the outer entries, or equals throws.
                    if(brandInfo.getBrandNo().equals(curInfo.getBrandNo()))
                        selectedBrands.add(brandInfo);
                }
            }
            return selectedBrands;
        }else{
            return new ArrayList<SearchBrand>();
        }
    }
    
    /**
     * Same matching as getSelectedBrandList but on brand name rather than brand number.
     */
    public List<SearchBrand> getCategorySelectedBrandList(List<SearchBrand> brands){
        if(getSearchBrandList() != null && brands != null && brands.size() >0 && getSearchBrandList().size() > 0){
            List<SearchBrand> selectedBrands = new ArrayList<SearchBrand>();
            for(SearchBrand brandInfo : searchBrandList){
                for(SearchBrand curInfo : brands){
                    if(brandInfo.getBrandName().equals(curInfo.getBrandName()))
                        selectedBrands.add(brandInfo);
                }
            }
            return selectedBrands;
        }else{
            return new ArrayList<SearchBrand>();
        }
    }
    
    // 선택된 국가 정보 구하기.
    public CategorySearchResult getSelectedNationInfo(String tag) {
        // Returns the first entry whose code equals tag, ignoring case; a null tag matches nothing
        // and yields null.
        if (searchShipFromNationList != null && searchShipFromNationList.size() > 0) {
            
            for (CategorySearchResult category : searchShipFromNationList) {
                if (category.getCategoryCode().equalsIgnoreCase(tag)) {
                    return category;
                }
            }
        }
        
        return null;
    }
    
    // 쿠폰번호에 해당되는 아이템 구하기.
    public CouponInfoList.CouponInfo getSelectedCouponInfo(CouponInfoList.CouponInfo couponInfo){
        // Matches on coupon number and returns the list's own entry rather than the argument, so
        // callers get the fully populated object.
        if(couponInfo != null && couponList != null && couponList.size() > 0){
            for(CouponInfoList.CouponInfo couponItem : couponList){
                if(couponItem.getCouponNo().equals(couponInfo.getCouponNo()))
                    return couponItem;
            }
        }
        
        return null;
    }
    
    // 쿠폰번호에 해당되는 아이템 구하기.
    public CouponInfoList.CouponInfo getSelectedCouponInfo(String couponNo){
        // Exact, case-sensitive match on the number; a null or unknown number returns null.
        if(couponList != null && couponList.size() > 0){
            for(CouponInfoList.CouponInfo couponItem : couponList){
                if(couponItem.getCouponNo().equals(couponNo))
                    return couponItem;
            }
        }
        
        return null;
    }
    
    /**
     * Reflects whether setCategoryData ever received a non-empty first level; a caller can check
     * it before using getCategoryFilterSearchResult.
     */
    public boolean hasCategoryList() {
        return hasCategoryList;
    }
    
}
