/*
 * Holds the changeable state of one product search and carries it between Android components as a
 * Parcelable. That state covers the keyword list, a four-level category path, the delivery filter,
 * the price range, brands, class properties, ship-to and ship-from nations, sort order and coupon.
 * Callers change it through setters and toggles such as setCategoryCode, removeKeyword,
 * addBrandList, the change*Filter methods and setFilterSearchInfo. They then read it back as
 * request values: getUri builds a query URI, and the getResearchYn* methods derive a Y/N re-search
 * flag by comparing current values against the *Default baselines that the constructors and
 * setDefaultInfo record. Some derived fields are kept in step by hand: keywordCount with keywords,
 * searchInput with keywords, shipFromNationCode with filterDelivery, and the class property name
 * and number lists by index.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.SearchExtendOption;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * 검색시 정보를 담는 객체
 */
public class SearchInfo implements Parcelable {

    public static final String KEY_SEARCH_INFO = "searchHistory";

    /**
     * Standard Parcelable creator, so instances can be put into Intents and Bundles and rebuilt
     * through the Parcel constructor.
     */
    public final static Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };
    /**
     * setCategoryCode sets one of the four category levels here, while removeKeyword and
     * setRefineFilterKeyword set "RE".
     */
    public String searchType; // GC, LC, MC, SC, RE
    /**
     * removeKeyword and setRefineFilterKeyword rebuild this as the space-joined keywords, and
     * setRefineKeyword appends to it with a leading space.
     */
    private String searchInput = ""; // 검색어
    /**
     * The delivery filter string can embed a ship-from nation code; shipFromNationCode holds that
     * code so getFilterDeliveryWithoutNation can strip it back out.
     */
    private String filterDelivery; // filter, 배송.
    private String minPrice; // 가격 전체 MIN
    /**
     * Baseline that appliedPrice compares minPrice against; only setDefaultInfo assigns it, and
     * while it is null it counts as 0.
     */
    private String minPriceDefault; // min 기본값.
    private String maxPrice; // 가격 전체 MAX
    private String maxPriceDefault; // max 기본값
    private String brandNo;
    private String brandName;
    /**
     * Both getResearchYn overloads that take arguments reset this to "on" on every path that
     * returns "N".
     */
    private String partialMatchOnOff = "on"; // "on" , "off"
    /**
     * Methods here index positions 0 to 3 directly, so any array handed to a constructor or to
     * setCategoryInfo needs at least four entries.
     */
    String[] categoryCode = {"", "", "", ""}; // CategoryCode[] Index : 0:카테고리 그룹, 1:대분류, 2:중분류, 3:소분류
    private String shipTo;
    /**
     * isShipToChanged treats a ship-to equal to this default, empty, or ALL as "not changed".
     */
    private String shipToDefault = "ALL";
    private String imageUrl;
    /**
     * Null until setBrandList or addBrandList runs; a non-empty list counts as an applied filter
     * in every isFilterApplied variant.
     */
    private List<SearchResultData.SearchBrand> brandList;
    /**
     * Kept as a string and refreshed by hand from keywords.size() wherever keywords changes.
     */
    private String keywordCount;
    private String sortType;
    private String shipFromNation = "";
    /**
     * Set by setFilterDelivery(String) from the filter string, or directly by setFilterSearchInfo;
     * its empty initial value makes String.replace in getFilterDeliveryWithoutNation a no-op.
     */
    private String shipFromNationCode = "";
    private String imagePV;
    /**
     * A "Y" here makes the re-search flag "Y" even when ship-to or ship-from changed.
     */
    private String resortYn = "N";
    private String couponNo;
    /**
     * Starting category path that isCategoryChanged and getOriginCategoryType compare against;
     * setCategoryCode and removeCategoryCode leave it untouched.
     */
    String[] categoryCodesDefault = {"", "", "", ""}; // Index  0:카테고리 그룹, 1:대분류, 2:중분류, 3:소분류
    String[] categoryCodesDefaultOption = {"", "", "", ""}; // Index  0:카테고리 그룹, 1:대분류, 2:중분류, 3:소분류
    String[] categoryName = {"", "", "", ""}; // CategoryName[] Index : 0:카테고리 그룹, 1:대분류, 2:중분류, 3:소분류
    String[] categoryNameDefault = {"", "", "", ""}; // Index  0:카테고리 그룹, 1:대분류, 2:중분류, 3:소분류
    String[] categoryNameDefaultOption = {"", "", "", ""}; // Index  0:카테고리 그룹, 1:대분류, 2:중분류, 3:소분류
    /**
     * Step code and value pair that setCategoryCode and removeCategoryCode update together;
     * getStep and getValue read them.
     */
    String mCurrentCategoryStep;
    String mCurrentCategoryValue;
    /**
     * Index 0 holds the original keyword and later entries are refine keywords; getReSearchKeyword
     * and removeKeyword with type 1 rely on that layout.
     */
    List<String> keywords = new ArrayList<>(); // 키워드 리스트
    /**
     * Set when setDefaultInfo applies a default price or category; it keeps both re-search flags
     * at "Y" even with no user filter.
     */
    private boolean hasDefaultCondition = false; // default 카테고리 또는 가격 정보 존재
    private Searches.ListType listType = Searches.ListType.oneList;
    /**
     * Parallel to classPropertyNoList: removeClassProperty removes the same index from both, so
     * the two must stay aligned.
     */
    List<String> classPropertyNameList = new ArrayList<>();
    List<String> classPropertyNoList = new ArrayList<>();

    public static final String ALL_AVAILABLE_NATION = "ALL";
    private String globalYN;

    public SearchInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored on the other.
     */
    public SearchInfo(Parcel in) {

        searchType = in.readString();
        searchInput = in.readString();
        filterDelivery = in.readString();
        minPrice = in.readString();
        maxPrice = in.readString();
        brandNo = in.readString();
        brandName = in.readString();
        partialMatchOnOff = in.readString();
        // readStringArray fills the existing array, so its length must match the written array's
        // length; the default arrays have four entries.
        in.readStringArray(categoryCode);
        in.readStringArray(categoryName);
        mCurrentCategoryStep = in.readString();
        mCurrentCategoryValue = in.readString();
        globalYN = in.readString();
        shipTo = in.readString();
        imageUrl = in.readString();
        keywordCount = in.readString();
        in.readStringList(keywords);
        sortType = in.readString();
        imagePV = in.readString();
        resortYn = in.readString();
        couponNo = in.readString();
        // Cloning gives the default arrays their own storage of the right length before they are
        // filled, so the next reads do not overwrite categoryCode or categoryName.
        categoryCodesDefault = categoryCode.clone();
        categoryNameDefault = categoryName.clone();
        in.readStringArray(categoryCodesDefault);
        in.readStringArray(categoryNameDefault);

        in.readStringList(classPropertyNameList);
        in.readStringList(classPropertyNoList);
    }

    /**
     * Starts a search at the group level only; the defaults get copies, so later category changes
     * can be detected against them.
     */
    public SearchInfo(String codeGC, String nameGC) {
        categoryCode = new String[]{codeGC, "", "", ""};
        categoryName = new String[]{nameGC, "", "", ""};
        categoryCodesDefault = categoryCode.clone();
        categoryNameDefault = categoryName.clone();
    }

    /**
     * The level-1 name slot is left empty here; only the level-2 name is filled.
     */
    public SearchInfo(String codeLC, String codeMC, String nameMC) {
        categoryCode = new String[]{codeLC, codeMC, "", ""};
        categoryCodesDefault = categoryCode.clone();
        categoryName = new String[]{"", nameMC, "", ""};
        categoryNameDefault = categoryName.clone();
    }

    /**
     * keywords must be non-null because its size is read at once; categoryCode and keywords share
     * the caller's objects, while the two default arrays are copies.
     */
    public SearchInfo(String SearchType, String keyword, String FilterDelivery, String MinPrice, String MaxPrice,
                      String BrandNo, String PartialMatchOnOff, String[] codes, String[] names, String GlobalYN,
                      String shipTo, String imageUrl, List<String> keywords, String sortType, String resortYn) {

        this.searchType = SearchType;
        this.searchInput = keyword;
        this.filterDelivery = FilterDelivery;
        this.minPrice = MinPrice;
        this.maxPrice = MaxPrice;
        this.brandNo = BrandNo;
        this.partialMatchOnOff = PartialMatchOnOff;
        categoryCode = codes;
        categoryCodesDefault = codes.clone();
        categoryName = names;
        categoryNameDefault = names.clone();
        this.globalYN = GlobalYN;
        this.shipTo = shipTo;
        setImageUrl(imageUrl);
        this.keywords = keywords;
        this.keywordCount = String.valueOf(keywords.size());
        this.sortType = sortType;
        this.resortYn = resortYn;
    }

    /**
     * Copy constructor: the category arrays and both class property lists are copied, so edits to
     * the new instance do not reach the source through them. brandList, the price defaults,
     * shipFrom fields and hasDefaultCondition keep their initial values.
     */
    public SearchInfo(SearchInfo searchInfo) {

        this.searchType = searchInfo.getSearchType();
        this.searchInput = searchInfo.getSearchInput();
        this.filterDelivery = searchInfo.getFilterDelivery();
        this.minPrice = searchInfo.getMinPrice();
        this.maxPrice = searchInfo.getMaxPrice();
        this.brandNo = searchInfo.getBrandNo();
        this.brandName = searchInfo.getBrandName();
        this.partialMatchOnOff = searchInfo.getPartialMatchOnOff();
        categoryCode = searchInfo.getCategoryCode().clone();
        categoryName = searchInfo.getCategoryName().clone();
        mCurrentCategoryStep = searchInfo.getCurrentCategoryStep();
        mCurrentCategoryValue = searchInfo.getCurrentCategoryValue();
        this.globalYN = searchInfo.getGlobalYN();
        this.shipTo = searchInfo.getShipTo();
        setImageUrl(searchInfo.getImageUrl());
        this.keywordCount = searchInfo.getkeywordCount();
        this.keywords = new ArrayList<>(searchInfo.getKeywords());
        this.sortType = searchInfo.getSortType();
        this.imagePV = searchInfo.getImagePV();
        this.resortYn = searchInfo.getResortYn();
        this.couponNo = searchInfo.getCouponNo();
        categoryCodesDefault = searchInfo.getCategoryCodesDefault().clone();
        categoryNameDefault = searchInfo.getCategoryNameDefault().clone();
        classPropertyNameList = new ArrayList<>(searchInfo.getClassPropertyNameList());
        classPropertyNoList = new ArrayList<>(searchInfo.getClassPropertyNoList());
    }

    public SearchInfo(String[] codes, String[] names) {
        this.categoryCode = codes.clone();
        this.categoryName = names.clone();
        this.categoryCodesDefault = codes.clone();
        this.categoryNameDefault = names.clone();
    }

    /**
     * Seeds keywords with the single given keyword, so keywordCount starts at "1".
     */
    public SearchInfo(String[] codes, String[] names, String keyword) {
        this.categoryCode = codes.clone();
        this.categoryName = names.clone();
        this.searchInput = keyword;
        this.keywords = new ArrayList<>();
        keywords.add(searchInput);
        this.keywordCount = String.valueOf(keywords.size());
        this.categoryCodesDefault = codes.clone();
        this.categoryNameDefault = names.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(searchType);
        parcel.writeString(searchInput);
        parcel.writeString(filterDelivery);
        parcel.writeString(minPrice);
        parcel.writeString(maxPrice);
        parcel.writeString(brandNo);
        parcel.writeString(brandName);
        parcel.writeString(partialMatchOnOff);
        parcel.writeStringArray(categoryCode);
        parcel.writeStringArray(categoryName);
        parcel.writeString(mCurrentCategoryStep);
        parcel.writeString(mCurrentCategoryValue);
        parcel.writeString(globalYN);
        parcel.writeString(shipTo);
        parcel.writeString(imageUrl);
        parcel.writeString(keywordCount);
        parcel.writeStringList(keywords);
        parcel.writeString(sortType);
        parcel.writeString(imagePV);
        parcel.writeString(resortYn);
        parcel.writeString(couponNo);
        parcel.writeStringArray(categoryCodesDefault);
        parcel.writeStringArray(categoryNameDefault);

        parcel.writeStringList(classPropertyNameList);
        parcel.writeStringList(classPropertyNoList);
    }

    /**
     * SearchInfo 에 설정된 Parameter를 이용해 Uri 생성
     *
     * @param baseUri qoo10://searchtotal?, qoo10://searchimage? 등
     */
    public String getUri(String baseUri) {
        // Example: for a base URI that is neither the total nor the image form, with codes
        // {"G","100","200",""}, this emits gdlc_cd=100, gdmc_cd=200 and an empty gdsc_cd, plus the
        // three matching names.
        UriHelper helper = new UriHelper(baseUri);
        // The total-search form carries only the keyword; the image form adds the group, level-1
        // code and name, and the image URL.
        if (baseUri.equals("qoo10://searchtotal?") || baseUri.equals("qoo10h://searchtotal?")) {
            helper.addParameter("search_str", safety(this.searchInput), true);
        } else if (baseUri.equals("qoo10://searchimage?") || baseUri.equals("qoo10h://searchimage?")) {
            helper.addParameter("search_str", safety(searchInput), true);
            helper.addParameter("group_code", safety(this.getGroupCode()), true);
            helper.addParameter("gdlc_cd", safety(this.getGdlcCode()), true);
            helper.addParameter("gdlc_nm", safety(this.categoryName[1]), true);
            helper.addParameter("imageUrl", safety(this.getImageUrl()), true);
        } else {
            helper.addParameter("gdlc_cd", safety(this.getGdlcCode()), true);
            helper.addParameter("gdmc_cd", safety(this.getGdmcCode()), true);
            helper.addParameter("gdsc_cd", safety(this.getGdscCode()), true);

            helper.addParameter("gdlc_nm", safety(this.categoryName[1]), true);
            helper.addParameter("gdmc_nm", safety(this.categoryName[2]), true);
            helper.addParameter("gdsc_nm", safety(this.categoryName[3]), true);
        }
        return helper.getUri().toString();
    }

    /**
     * Turns null, an empty string and the literal text "null" into an empty string, so none of
     * them reaches a URI or a comparison as text.
     */
    private String safety(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "";
        }
        return value;
    }

    public void setCurrentCategoryStep(String step) {
        mCurrentCategoryStep = step;
    }

    public void setCurrentCategoryValue(String Value) {
        mCurrentCategoryValue = Value;
    }

    public String getGroupCode() {
        return safety(categoryCode[0]);
    }

    public String getGdlcCode() {
        return safety(categoryCode[1]);
    }

    public String getGdmcCode() {
        return safety(categoryCode[2]);
    }

    public String getGdscCode() {
        return safety(categoryCode[3]);
    }

    public String getKeyword() {
        // An empty or null input gives an empty string; any other input is returned trimmed.
        if (TextUtils.isEmpty(searchInput))
            return "";
        return searchInput.trim();
    }

    public String getkeywordIncludeBrand() {
        // With no keyword, only the single brandName field is returned; otherwise the names from
        // brandList follow the keyword, e.g. "bag" + " A B".
        if (TextUtils.isEmpty(getKeyword())) {
            return getBrandName();
        }
        return getKeyword() + getBrandNameForSearch();
    }

    public String getReSearchKeyword() {
        String reSearchKeyword = "";

        // Skips index 0 (the original keyword): ["shoe","red","big"] gives "red big", and a list
        // of one or zero entries gives an empty string.
        if (keywords != null && keywords.size() > 1) {
            for (int i = 1; i < keywords.size(); i++) {
                reSearchKeyword += keywords.get(i) + " ";
            }
        }
        return reSearchKeyword.trim();
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getMaxPrice() {
        if (TextUtils.isEmpty(maxPrice)) {
            return "";
        } else {
            return maxPrice;
        }
    }

    public String getMinPrice() {
        if (TextUtils.isEmpty(minPrice)) {
            return "";
        } else {
            return minPrice;
        }
    }

    public String getFilterDelivery() {
        if (!TextUtils.isEmpty(filterDelivery))
            return filterDelivery;

        return "";
    }

    /**
     * Removes the ship-from nation code from the filter string, so isFilterAppliedWithoutShipTo
     * can judge the filter without the nation part.
     */
    public String getFilterDeliveryWithoutNation() {
        if (!TextUtils.isEmpty(filterDelivery)) {
            return filterDelivery.replace(shipFromNationCode, "");
        }
        return "";
    }

    public String getPartialMatchOnOff() {
        if (TextUtils.isEmpty(partialMatchOnOff))
            return "";

        return partialMatchOnOff;
    }

    public boolean isPartialMatchOnOff() {
        return "on".equals(getPartialMatchOnOff());
    }

    public String getBrandNo() {
        return (TextUtils.isEmpty(brandNo)) ? "" : brandNo;
    }

    public String getBrandName() {
        return (TextUtils.isEmpty(brandName)) ? "" : brandName;
    }

    /**
     * Joins brand numbers with single spaces, e.g. "11 22"; a null or empty list gives an empty
     * string.
     */
    public String getBrandNoListString() {
        if (brandList == null || brandList.size() == 0)
            return "";

        StringBuilder brandNoListString = new StringBuilder();
        for (SearchResultData.SearchBrand searchBrand : brandList) {
            brandNoListString.append(searchBrand.getBrandNo());

            // indexOf finds the first equal entry, so the space is left out only after the entry
            // whose first occurrence is the last position.
            if (brandList.indexOf(searchBrand) != (brandList.size() - 1))
                brandNoListString.append(" ");
        }

        return brandNoListString.toString();
    }

    public List<SearchResultData.SearchBrand> getBrandList() {
        return brandList;
    }

    /**
     * The leading space is added only when there is a keyword, so getkeywordIncludeBrand can
     * append this result directly; null entries and entries with blank names are skipped.
     */
    public String getBrandNameForSearch() {
        if (brandList != null && brandList.size() > 0) {
            StringBuilder brandName = new StringBuilder();

            if (!TextUtils.isEmpty(getKeyword()))
                brandName.append(" ");

            for (SearchResultData.SearchBrand searchBrand : brandList) {
                if (searchBrand != null && !TextUtils.isEmpty(searchBrand.getBrandName())) {
                    brandName.append(searchBrand.getBrandName());

                    if (brandList.indexOf(searchBrand) != (brandList.size() - 1))
                        brandName.append(" ");
                }
            }

            return brandName.toString();
        }

        return "";
    }

    public List<String> getClassPropertyNameList() {
        return classPropertyNameList;
    }

    public List<String> getClassPropertyNoList() {
        return classPropertyNoList;
    }

    /**
     * Joins property numbers with "+", e.g. ["5","9"] gives "5+9"; a null or empty list gives an
     * empty string.
     */
    public String getClassPropertyNoToString() {

        String classPropertyNoToString = "";

        if (classPropertyNoList != null && classPropertyNoList.size() > 0) {

            for (int i = 0; i < classPropertyNoList.size(); i++) {
                if (i == 0) {
                    classPropertyNoToString += classPropertyNoList.get(i);
                } else {
                    classPropertyNoToString += ("+" + classPropertyNoList.get(i));
                }

            }
        }
        return classPropertyNoToString;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponNo() {
        return (TextUtils.isEmpty(couponNo)) ? "" : couponNo;
    }

    public String[] getCategoryName() {
        return categoryName;
    }

    public String[] getCategoryCode() {
        return categoryCode;
    }

    /**
     * The level comes from the code itself: one character sets the group; a longer code starting
     * with 1, 2 or 3 sets level 1, 2 or 3. For example, "200345" sets level 2 and type "MC". An
     * empty code, or a longer one starting with another character, changes nothing, and a null
     * code throws.
     */
    public void setCategoryCode(String code, String name) {

        if (code.length() > 1) {
            if (code.startsWith("1")) {
                categoryName[1] = name;
                categoryCode[1] = code;
                searchType = "LC";
                mCurrentCategoryStep = "582";
                mCurrentCategoryValue = code;
            } else if (code.startsWith("2")) {
                categoryName[2] = name;
                categoryCode[2] = code;
                searchType = "MC";
                mCurrentCategoryStep = "583";
                mCurrentCategoryValue = code;
            } else if (code.startsWith("3")) {
                categoryName[3] = name;
                categoryCode[3] = code;
                searchType = "SC";
                mCurrentCategoryStep = "584";
                mCurrentCategoryValue = code;
            }
        } else if (code.length() == 1) {
            categoryName[0] = name;
            categoryCode[0] = code;
            searchType = "GC";
            mCurrentCategoryStep = "581";
            mCurrentCategoryValue = code;
        }
    }

    /**
     * Clears only the deepest filled level among 3 and 2 and points the step back at the parent
     * level. Level 1 is cleared only when searchType is 1, in which case the step value falls back
     * to the keyword; the group level is never cleared.
     */
    public void removeCategoryCode(int searchType) {
        if (!TextUtils.isEmpty(categoryCode[3])) {
            categoryCode[3] = "";
            categoryName[3] = "";

            mCurrentCategoryStep = "583";
            mCurrentCategoryValue = categoryCode[2];
        } else if (!TextUtils.isEmpty(categoryCode[2])) {
            categoryCode[2] = "";
            categoryName[2] = "";

            mCurrentCategoryStep = "582";
            mCurrentCategoryValue = categoryCode[1];

        } else if (!TextUtils.isEmpty(categoryCode[1]) && searchType == 1) {
            categoryCode[1] = "";
            categoryName[1] = "";

            mCurrentCategoryStep = "585";
            mCurrentCategoryValue = searchInput;
        }
    }

    /**
     * True when all slots, the group included, are null or empty; setDefaultInfo applies server
     * categories only in that case.
     */
    public boolean isCategoryEmpty() {
        for (String code : categoryCode) {
            if (!TextUtils.isEmpty(code)) {
                return false;
            }
        }
        return true;
    }

    public String getStep() {
        return mCurrentCategoryStep;
    }

    public String getValue() {
        return mCurrentCategoryValue;
    }

    public String getGlobalYN() {
        return safety(globalYN);
    }

    public String[] getCategoryCodesDefault() {
        return categoryCodesDefault;
    }

    public String[] getCategoryNameDefault() {
        return categoryNameDefault;
    }

    public void setGlobalYN(String globalYN) {
        this.globalYN = globalYN;
    }

    public void setBrandNo(String brandNo) {
        this.brandNo = brandNo;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void addClassPropertyName(String addClassPropertyName) {

        // Empty names are ignored, which can leave the name list shorter than the number list if
        // only one side is skipped.
        if (!TextUtils.isEmpty(addClassPropertyName) && classPropertyNameList != null) {
            classPropertyNameList.add(addClassPropertyName);
        }
    }

    public void addClassPropertyNo(String addClassPropertyNo) {

        if (!TextUtils.isEmpty(addClassPropertyNo) && classPropertyNoList != null) {
            classPropertyNoList.add(addClassPropertyNo);
        }
    }

    public void setClassPropertyName(List<String> classPropertyNameList) {
        this.classPropertyNameList = classPropertyNameList;
    }

    public void setClassPropertyNo(List<String> classPropertyNoList) {
        this.classPropertyNoList = classPropertyNoList;
    }

    /**
     * Finds the index in the number list and removes that same index from the name list, which
     * assumes both lists were filled in step.
     */
    public void removeClassProperty(String classPropertyNo) {

        if (classPropertyNoList != null && classPropertyNoList.size() > 0) {
            int classInfoIndex = classPropertyNoList.indexOf(classPropertyNo);
            if (classInfoIndex != -1) {
                classPropertyNameList.remove(classInfoIndex);
                classPropertyNoList.remove(classInfoIndex);
            }
        }
    }

    /**
     * Every change*Filter method goes through here, so the ship-from code is re-derived each time
     * the filter string changes.
     */
    public void setFilterDelivery(String filterDelivery) {

        this.filterDelivery = filterDelivery;

        // 배송 국가 코드 설정
        shipFromNationCode = FilterDeliveryUtil.getDeliveryNation(filterDelivery);
    }

    public void setMinMaxPrice(String minPrice, String maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public void setPartialMatchOnOff(String PartialMatchOnOff) {
        this.partialMatchOnOff = PartialMatchOnOff;
    }

    /**
     * Empty keywords are ignored; otherwise the keyword joins both the input text and the list,
     * and keywordCount is refreshed.
     */
    public void setRefineKeyword(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            searchInput += (" " + keyword);
            if (keywords != null) {
                keywords.add(keyword);
                this.keywordCount = String.valueOf(keywords.size());
            }
        }
    }

    /**
     * With searchType 1 the first keyword is kept whatever it is, and every later copy of the
     * keyword is dropped. For example, ["bag","red","red","big"] minus "red" gives ["bag","big"].
     * With any other type, index 0 is tested too.
     */
    public void removeKeyword(String keyword, int searchType) {

        if (keywords != null && keywords.size() > 0) {

            ArrayList<String> arrayList = new ArrayList<>();

            if (searchType == 1) {
                arrayList.add(keywords.get(0));
            }

            int keywordsSize = keywords.size();

            for (int i = arrayList.size(); i < keywordsSize; i++) {
                String currrentKeyword = keywords.get(i);
                if (!keyword.equals(currrentKeyword)) {
                    arrayList.add(currrentKeyword);
                }
            }

            keywords = arrayList;
        }
        keywordCount = String.valueOf(keywords.size());
        this.searchType = "RE";
        // After the list is rebuilt, the input text is rebuilt from it, so both describe the same
        // keywords.
        searchInput = setHistoryKeyword();
    }

    private String setHistoryKeyword() {

        String historyKeyword = "";
        for (String keyword : keywords) {
            historyKeyword += (keyword + " ");
        }
        return historyKeyword.trim();
    }

    /**
     * The list is cleared and refilled in place, so any list object shared with this instance,
     * such as one passed to the long constructor, changes too.
     */
    private void setRefineFilterKeyword(List<String> refineKeywords) {
        this.searchType = "RE";
        keywords.clear();
        keywords.addAll(refineKeywords);
        keywordCount = String.valueOf(keywords.size());
        this.searchInput = setSearchInputKeyword();
    }

    private String setSearchInputKeyword() {
        // Assigns the untrimmed join to searchInput and returns the trimmed one; the caller then
        // stores the trimmed text.
        searchInput = "";

        if (keywords != null && keywords.size() > 0) {
            for (String keyword : keywords) {
                searchInput += " " + keyword;
            }
        }
        return searchInput.trim();
    }

    public void setSearchInput(String searchKeyword) {
        this.searchInput = searchKeyword;
    }

    public void initShipTo(Context context) {
        this.shipTo = AppUtils.getFirstShipToNation(context);
    }

    public void initShipTo(String ShipTo) {
        this.shipTo = ShipTo;
    }

    public String getShipTo() {
        return safety(shipTo);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSortType() {
        // An empty sort type reads as "1", which getResearchYnCategory treats as the default sort.
        return TextUtils.isEmpty(sortType) ? "1" : sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setHasDefaultCondition(boolean hasDefault) {
        hasDefaultCondition = hasDefault;
    }

    public boolean hasDefaultCondition() {
        return hasDefaultCondition;
    }

    public String getResortYn() {
        return TextUtils.isEmpty(resortYn) ? "N" : resortYn;
    }

    public void setResortYn(String resortYn) {
        this.resortYn = resortYn;
    }

    public String getResearchYnKeyword() {
        // Gives "Y" when any filter including ship-to is applied, the category differs from its
        // default, the second keyword passes isRefineSearch, or resortYn is "Y"; otherwise a
        // default condition alone still gives "Y".
        if (isFilterApplied(1) || isCategoryChanged() ||
                (keywords != null && keywords.size() > 1 && isRefineSearch(keywords.get(1))) || "Y".equals(resortYn)) {
            return "Y";
        }

        return (hasDefaultCondition) ? "Y" : "N";
    }

    public String getResearchYnKeyword(String shipTo, String prevSortType, String shipFromCode) {

        // A ship-to or ship-from change takes priority: it gives "N" with partial match reset to
        // "on", unless resortYn is exactly "Y".
        if (isShipToChanged(shipTo) || isShipFromChanged(shipFromCode)) {
            if ("Y".equals(resortYn)) {
                return "Y";
            }
            partialMatchOnOff = "on";
            return "N";
        } else {
            // Same test as the no-argument overload, except that ship-to is left out of the filter
            // check because it was handled above.
            if (isFilterAppliedWithoutShipTo(1) || isCategoryChanged() ||
                    (keywords != null && keywords.size() > 1 && isRefineSearch(keywords.get(1))) || "Y".equalsIgnoreCase(resortYn)) {
                return "Y";
            }

            if (hasDefaultCondition) {
                return "Y";
            } else {
                partialMatchOnOff = "on";
                return "N";
            }
        }
    }

    public String getResearchYnCategory() {
        // "Y" when any refine filter applies to the current input or the sort is not the default
        // "1".
        if (isRefineSearch(searchInput) || !"1".equals(getSortType())) {
            return "Y";
        } else {
            return "N";
        }
    }

    public String getResearchYnCategory(String SEARCH_SHIP_TO, String prevSortType, String shipFromCode) {

        if (isShipToChanged(SEARCH_SHIP_TO) || isShipFromChanged(shipFromCode)) {

            if ("Y".equals(resortYn)) {
                return "Y";
            }

            partialMatchOnOff = "on";
            return "N";
        } else {
            // With no refine filter and the default sort, the answer is "N"; the branch below
            // repeats the ship checks that the outer if has already ruled out, so the remaining
            // cases end in "Y".
            if (!isRefineSearch(searchInput) && "1".equals(getSortType())) {
                partialMatchOnOff = "on";
                return "N";
            } else if (isShipToChanged(SEARCH_SHIP_TO) || isShipFromChanged(shipFromCode)) {
                if ("Y".equals(resortYn)) {
                    return "Y";
                }
                partialMatchOnOff = "on";
                return "N";
            } else {
                return "Y";
            }
        }
    }

    /**
     * Uses the deepest filled default level: {"G","100","",""} gives index 1 and so "GDLC", index
     * 2 or 3 gives "GDMC", and a group-only or empty path gives an empty string.
     */
    public String getOriginCategoryType() {
        int codeLength = 0;

        if (categoryCodesDefault != null) {
            for (int i = 3; i >= 0; i--) {
                if (!TextUtils.isEmpty(categoryCodesDefault[i])) {
                    codeLength = i;
                    break;
                }
            }
        }

        if (codeLength == 2 || codeLength == 3) {
            return "GDMC";
        } else if (codeLength == 1) {
            return "GDLC";
        }

        return "";
    }

    /**
     * Replaces only the baselines; the current category arrays are not touched.
     */
    public void setCategoryCodesDefault(String[] insertCodes, String[] insertNames) {
        this.categoryCodesDefault = insertCodes.clone();
        this.categoryNameDefault = insertNames.clone();
    }

    /**
     * Round-trips the current state through getUri, so the result holds only what that URI
     * carries.
     */
    public SearchInfo getSearchRestoreData(String uri) {
        return AppUtils.getSearchRestoreData(getUri(uri));
    }

    public void setImagePV(String imagePV) {
        this.imagePV = imagePV;
    }

    public String getImagePV() {
        return imagePV;
    }

    /**
     * The parameter is any extra refine text, usually the second keyword; a non-default delivery
     * filter, either price, any brand name, or non-empty text makes this true.
     */
    public boolean isRefineSearch(String sortTag) {
        return (!TextUtils.isEmpty(getFilterDelivery()) &&
                !FilterDeliveryUtil.getDefaultFilterDelivery().equals(getFilterDelivery())) ||
                !TextUtils.isEmpty(getMaxPrice()) || !TextUtils.isEmpty(getMinPrice()) ||
                !TextUtils.isEmpty(getBrandNameForSearch()) || !TextUtils.isEmpty(sortTag);
    }

    public boolean isPartialSearch(Context context) {
        boolean isRefineSearch;

        // Refine state is judged by the second keyword, because index 0 is the base search term.
        if (keywords != null && keywords.size() > 1) {
            isRefineSearch = isRefineSearch(keywords.get(1));
        } else {
            isRefineSearch = isRefineSearch("");
        }

        // In the US service, a ship-to set to a specific nation other than ALL also makes the
        // search partial.
        if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.US) {
            boolean shipToFlag = false;
            String shipTo = getShipTo();
            if (!TextUtils.isEmpty(shipTo) && !ALL_AVAILABLE_NATION.equalsIgnoreCase(shipTo)) {
                shipToFlag = true;
            }

            return isRefineSearch || shipToFlag;
        } else {
            return isRefineSearch;
        }
    }

    /**
     * 가격 및 카테고리 기본값을 세팅한다.
     */
    public void setDefaultInfo(Context context, String minPrice, String maxPrice, List<SearchExtendOption.CategoryValue> categoryValues) {
        String tempMinPrice = minPrice;
        String tempMaxPrice = maxPrice;

        // Defaults are applied only when the user has set neither price; "0" from the server
        // counts as no bound.
        if (TextUtils.isEmpty(getMinPrice()) && TextUtils.isEmpty(getMaxPrice())) {
            if ("0".equals(tempMinPrice)) {
                tempMinPrice = "";
            }

            if ("0".equals(tempMaxPrice)) {
                tempMaxPrice = "";
            }

            // For the US or SG service, the default prices go through the exchange conversion
            // before they are stored.
            if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
                //환율 적용
                tempMinPrice = PriceUtils.getExchangePrice(context, tempMinPrice);
                tempMaxPrice = PriceUtils.getExchangePrice(context, tempMaxPrice);
            }

            if (!hasDefaultCondition) {
                hasDefaultCondition = (!TextUtils.isEmpty(tempMinPrice) || !TextUtils.isEmpty(tempMaxPrice));
            }

            this.minPriceDefault = tempMinPrice;
            this.maxPriceDefault = tempMaxPrice;

            // The converted defaults become the current prices too, so appliedPrice sees no change
            // until the user edits them.
            setMinMaxPrice(minPriceDefault, maxPriceDefault);
        }

        // Server categories are applied only to an empty path; each value goes through
        // setCategoryCode in list order, so the last one decides searchType and the step.
        if (isCategoryEmpty() && categoryValues != null && categoryValues.size() > 0) {
            hasDefaultCondition = true;

            for (SearchExtendOption.CategoryValue item : categoryValues) {
                String name = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", item.getCode(), item.getName());
                setCategoryCode(item.getCode(), name);
            }
            // Keeps a snapshot of the category path as it was right after the server defaults were
            // applied.
            categoryCodesDefaultOption = categoryCode.clone();
            categoryNameDefaultOption = categoryName.clone();
        }
    }

    /**
     * The four-argument setFilterDelivery does not touch shipFromNationCode, so both ship-from
     * fields are set directly at the end from the same info.
     */
    public void setFilterSearchInfo(SearchFilterData.SearchFilterInfo info) {
        setFilterDelivery(info.getFilterDelivery(), info.getTypeCheck(), info.getNationCode(), info.getNation());
        setBrandList(info.getSelectedBrandList());
        setMinMaxPrice(info.getMinPrice(), info.getMaxPrice());
        setShipTo(info.getShipTo());

        // Replaces the keywords in place and switches searchType to "RE".
        setRefineFilterKeyword(info.getKeywords());

        setClassPropertyName(info.getClassPropertyNameList());
        setClassPropertyNo(info.getClassPropertyNoList());
        couponNo = info.getCouponNo();

        shipFromNation = info.getNation();
        shipFromNationCode = info.getNationCode();
    }

    public void setCategoryInfo(SearchFilterData.SearchFilterInfo info) {
        // Takes the info's arrays without copying and leaves the defaults unchanged, so
        // isCategoryChanged still compares against the original path.
        categoryCode = info.getCategoryCode();
        categoryName = info.getCategoryName();
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    /**
     * With typeCheck present, the filter is rebuilt from flags 0 to 3 plus the deal state read
     * from the old string. An explicit nationCode overrides the code parsed from the filter, and a
     * nation of ALL clears it. typeCheck needs at least four entries.
     */
    private void setFilterDelivery(String filterDelivery, boolean[] typeCheck, String nationCode, String nation) {
        if (typeCheck != null) {
            String deliveryNationCode = FilterDeliveryUtil.getDeliveryNation(filterDelivery);

            deliveryNationCode = TextUtils.isEmpty(nationCode) ? deliveryNationCode : nationCode;
            deliveryNationCode = ALL_AVAILABLE_NATION.equalsIgnoreCase(nation) ? "" : deliveryNationCode;

            boolean isDeal = FilterDeliveryUtil.isDeal(filterDelivery);

            filterDelivery = FilterDeliveryUtil.getFilterDelivery(typeCheck[3], false, false, false, false, false, typeCheck[0], isDeal, deliveryNationCode, typeCheck[1], typeCheck[2]);
        } else if (!TextUtils.isEmpty(nationCode)) {
            filterDelivery = FilterDeliveryUtil.getFilterDeliveryAddNation(nationCode, filterDelivery);
        }

        this.filterDelivery = filterDelivery;
    }

    public void changeQxFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQx(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    public void changeQprimeFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQprime(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    public void changeQsFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQs(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    public void changeStorePickUpFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticketOrStorePickUp(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    /**
     * Uses the same transformation as changeStorePickUpFilter.
     */
    public void changeEticketStorePickUpFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticketOrStorePickUp(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    public void changeFreeFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeFree(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    public void changeDealFilter() {
        String changeFilterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeDeal(getFilterDelivery());
        setFilterDelivery(changeFilterDelivery);
    }

    private boolean isCouponApplied() {
        return !TextUtils.isEmpty(couponNo);
    }

    /**
     * Checks levels 1 to 3 only: a filled level that differs from its default counts, e.g. current
     * level 2 "200" against default "". A cleared level does not count.
     */
    public boolean isCategoryChanged() {

        for (int i = 1; i < 4; i++) {
            if (!TextUtils.isEmpty(categoryCode[i]) && !categoryCode[i].equals(categoryCodesDefault[i])) {
                return true;
            }
        }
        return false;
    }

    // shipTo를 제외하고 필터 적용된 게 있는지 체크하는 메서드입니다.
    public boolean isFilterAppliedWithoutShipTo(int keywordCount) {
        if (!TextUtils.isEmpty(getFilterDeliveryWithoutNation()) && !getFilterDeliveryWithoutNation().equals(FilterDeliveryUtil.getDefaultFilterDelivery())) {
            return true;
        }

        if (brandList != null && brandList.size() > 0) {
            return true;
        }

        if (appliedPrice(minPrice, minPriceDefault)) {
            return true;
        }

        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true;
        }

        // Keywords beyond the given count count as a filter: with ["bag","red"] and count 1, 2 > 1
        // gives true.
        if (getKeywordsSize() > keywordCount) {
            return true;
        }

        if (!TextUtils.isEmpty(couponNo)) {
            return true;
        }

        if (isCouponApplied()) {
            return true;
        }

        if (getClassPropertyNameList().size() > 0) {
            return true;
        }

        return false;
    }

    // 필터 적용 여부를 체크하는 메서드.
    public boolean isFilterApplied(int keywordCount) {

        if (!TextUtils.isEmpty(getFilterDelivery()) && !getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())) {
            return true;
        }

        if (brandList != null && brandList.size() > 0) {
            return true;
        }

        if (appliedPrice(minPrice, minPriceDefault)) {
            return true;
        }

        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true;
        }

        if (getKeywordsSize() > keywordCount) {
            return true;
        }

        if (!TextUtils.isEmpty(couponNo)) {
            return true;
        }

        if (isCouponApplied()) {
            return true;
        }

        if (getClassPropertyNameList().size() > 0) {
            return true;
        }

        return isShipToChanged();
    }

    // 전달된 shipTo 국가 코드 기준으로 필터 적용 여부를 체크하는 메서드.
    public boolean isFilterApplied(int keywordCount, String tempShipToNationCode) {

        if (!TextUtils.isEmpty(getFilterDelivery()) && !getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())) {
            return true;
        }

        if (brandList != null && brandList.size() > 0) {
            return true;
        }

        if (appliedPrice(minPrice, minPriceDefault)) {
            return true;
        }

        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true;
        }

        if (getKeywordsSize() > keywordCount) {
            return true;
        }

        if (!TextUtils.isEmpty(couponNo)) {
            return true;
        }

        if (isCouponApplied()) {
            return true;
        }

        if (getClassPropertyNameList().size() > 0) {
            return true;
        }

        // A non-null nation code switches the final ship-to test to a comparison against that code
        // instead of the default.
        if (tempShipToNationCode != null) {
            return isShipToChangedCheck(tempShipToNationCode);
        }

        return isShipToChanged();
    }

    /**
     * US 서비스에서 국가(shipTo)만 변경되었는지 확인한다.
     * 국가를 제외한 다른 필터가 적용되었으면 결과값에 상관없이 false가 된다.
     */
    public boolean isOnlyShipToChanged(Context context, int keywordCount) {
        if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.US) {
            //필터가 없는 경우
            if ((TextUtils.isEmpty(getFilterDelivery()) || getFilterDelivery().equals(FilterDeliveryUtil.getDefaultFilterDelivery())) &&
                    (brandList == null || brandList.size() == 0) && !appliedPrice(minPrice, minPriceDefault) && !appliedPrice(maxPrice, maxPriceDefault) &&
                    getKeywordsSize() == keywordCount && TextUtils.isEmpty(couponNo) && !isCouponApplied() && getClassPropertyNameList().size() == 0) {
                return isShipToChanged();
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * Compares as integers with empty treated as 0: "5000" against an empty default gives true. A
     * value that does not parse, such as "12.5", is logged and gives false.
     */
    boolean appliedPrice(String price, String priceDefault) {
        boolean applied = false;

        try {
            int priceValue = 0;
            int priceDefaultValue = 0;
            priceValue = (TextUtils.isEmpty(price) ? 0 : Integer.parseInt(price));

            priceDefaultValue = (TextUtils.isEmpty(priceDefault) ? 0 : Integer.parseInt(priceDefault));

            if (priceValue != priceDefaultValue) {
                applied = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return applied;
    }

    private boolean isShipToChanged() {
        // In the ID and MY services, ship-to never counts as changed.
        if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
            return false;
        }

        if (ALL_AVAILABLE_NATION.equalsIgnoreCase(shipTo) || TextUtils.isEmpty(shipTo) || shipTo.equals(shipToDefault))
            return false;

        return true;
    }

    /**
     * True only when this instance has a ship-to and it differs, ignoring case, from the given
     * one.
     */
    private boolean isShipToChanged(String SEARCH_SHIP_TO) {
        return !TextUtils.isEmpty(shipTo) && !shipTo.equalsIgnoreCase(SEARCH_SHIP_TO);
    }

    /**
     * True when ship-to is a specific nation other than ALL or the default and does not equal the
     * given code exactly; the test is case-sensitive, so "JP" against "jp" counts as changed.
     */
    private boolean isShipToChangedCheck(String tempShipToNationCode) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
            return false;
        }

        return (!ALL_AVAILABLE_NATION.equalsIgnoreCase(shipTo) && !TextUtils.isEmpty(shipTo) && !shipTo.equals(shipToDefault)) &&
                (!tempShipToNationCode.equalsIgnoreCase(shipTo) || TextUtils.isEmpty(shipTo) || !shipTo.equals(tempShipToNationCode));
    }

    private boolean isShipFromChanged(String shipFromCode) {
        // With no own ship-from code, any non-empty given code counts as a change; otherwise codes
        // are compared ignoring case.
        if (shipFromNationCode != null) {
            return !shipFromNationCode.equalsIgnoreCase(shipFromCode);
        }
        return !TextUtils.isEmpty(shipFromCode);
    }

    /**
     * True only when a sort type is set here and differs, ignoring case, from the one given.
     */
    private boolean isSortTypeChanged(String compareSortType) {
        return !TextUtils.isEmpty(sortType) && !sortType.equalsIgnoreCase(compareSortType);
    }

    public FilterViewStateData getFilerViewStateData(Context context) {
        String deliveryFilter = getFilterDelivery();

        boolean isQualityChecked;
        // The SG service judges the quality box with its own check; other services use the general
        // quality check.
        if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
            isQualityChecked = FilterDeliveryUtil.isQprime(deliveryFilter);
        } else {
            isQualityChecked = FilterDeliveryUtil.isQuality(deliveryFilter);
        }

        boolean isFilterApplied = isFilterApplied(1);
        boolean isPickUpChecked = FilterDeliveryUtil.isEticketOrStorePickUp(deliveryFilter);
        boolean isFreeChecked = FilterDeliveryUtil.isFree(deliveryFilter);

        // On the category screen the keyword threshold drops to 0, so any non-empty keyword alone
        // marks the filter as applied.
        if (context instanceof SearchCategoryActivity) {
            isFilterApplied = isFilterApplied(0);
        }

        return new FilterViewStateData(listType,
                isQualityChecked,
                isPickUpChecked,
                isCouponApplied(),
                isFreeChecked,
                isFilterApplied,
                isCategoryChanged(),
                brandList != null && brandList.size() > 0);
    }

    public void setItemViewType(Searches.ListType listTypeCode) {
        this.listType = listTypeCode;
    }

    /**
     * Counts only non-empty entries, so blank keywords do not trip the keyword checks in
     * isFilterApplied.
     */
    public int getKeywordsSize() {
        int keywordCount = 0;
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword)) {
                keywordCount++;
            }
        }
        return keywordCount;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getSearchInput() {
        return searchInput;
    }

    public String getCurrentCategoryStep() {
        return mCurrentCategoryStep;
    }

    public String getCurrentCategoryValue() {
        return mCurrentCategoryValue;
    }

    public String getkeywordCount() {
        return keywordCount;
    }

    public String getShipToDefault() {
        return safety(shipToDefault);
    }

    public void setBrandList(List<SearchResultData.SearchBrand> brandList) {
        this.brandList = brandList;
    }

    /**
     * Toggles by name: a brand whose name matches is removed, otherwise the new brand is added.
     * Returning straight after the removal ends the for-each before the changed list is iterated
     * again.
     */
    public void addBrandList(SearchResultData.SearchBrand searchBrand) {
        if (searchBrand == null)
            return;

        if (brandList == null) {
            brandList = new ArrayList<>();
        }

        // remove check
        for (SearchResultData.SearchBrand brand : brandList) {
            if ((brand != null && brand.getBrandName().equals(searchBrand.getBrandName()))) {
                brandList.remove(brand);
                return;
            }
        }

        brandList.add(searchBrand);
    }

    /**
     * Removes only the first entry whose name matches.
     */
    public void removeBrandItem(String brandName) {
        if (brandList != null && brandList.size() > 0) {

            for (int i = 0; i < brandList.size(); i++) {
                if (brandList.get(i).getBrandName().equals(brandName)) {
                    brandList.remove(i);
                    return;
                }
            }
        }
    }

    public String getShipFromNation() {
        return shipFromNation;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }
}
