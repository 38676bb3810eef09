/*
 * Gson builds this from the total search response: the goods of one page, paging numbers, nested
 * category counts, a partial match flag, an optional keyword-to-page mapping, and a large
 * ExpandData block of side sections. Being a JsonBaseObject, it may also carry a server notice.
 * Most getters return the parsed field unchanged, which is null when its key is absent. The
 * exceptions are getSearchBrandList and getLastDeliveryNationCode, which replace null with an
 * empty value, and the two nation getters, which fill blank names into the held objects.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;

/**
 * Keyword or category search result (GetTotalSearchItems): the goods page, its paging, the
 * category counts and the expanded sections (brands, shops, plus items, filters, ...).
 */
public class SearchResultData extends JsonBaseObject {

    /**
     * The goods as sent; null when the key is absent, so a missing list and an empty page are told
     * apart only by a null check.
     */
    @SerializedName("GoodsList")
    private List<SytadorSearchAPIResult> goodsList;
    @SerializedName("PageInfo")
    private PageInfo pageInfo;
    @SerializedName("ExpandData")
    private ExpendData expandData;
    /**
     * Nested as sent: each inner list is a separate group of CategorySearchResult entries, the
     * same shape FilterCategorySearchResult holds.
     */
    @SerializedName("ArrayOfCategorySearchResult")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
    /**
     * "Y" when the keyword matched only partly.
     */
    @SerializedName("PartialMatch")
    private String partialMatch;
    @SerializedName("PropertyResult")
    private PropertyResult propertyResult;

    public List<SytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ExpendData getExpandData() {
        return expandData;
    }

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }

    /**
     * Returned as the raw string, unlike the Y/N flags elsewhere that are turned into booleans;
     * null when the key is absent.
     */
    public String getPartialMatch() {
        return partialMatch;
    }

    public PropertyResult getPropertyResult() {
        return propertyResult;
    }

    /**
     * Paging numbers held as ints. Gson leaves any absent key at 0, so a zero cannot tell a
     * missing field from a real zero.
     */
    public static class PageInfo {
        @SerializedName("TotalSize")
        private int totalSize;
        @SerializedName("AllItemCount")
        private int allItemCount;
        /**
         * Items per page as the server sent it; no fallback is applied here, unlike DailyDealInfo,
         * whose missing PageSize becomes 150.
         */
        @SerializedName("PageSize")
        private int pageSize;

        public int getTotalSize() {
            return totalSize;
        }

        public int getAllItemCount() {
            return allItemCount;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    /**
     * A keyword that stands for a page: type "URL" opens UrlMobile.
     */
    public static class PropertyResult {
        @SerializedName("Type")
        private String type;
        @SerializedName("UrlMobile")
        private String urlMobile;

        public String getType() {
            return type;
        }

        public String getUrlMobile() {
            return urlMobile;
        }
    }

    /**
     * The optional side sections of a search, each under its own key. Several sections pair a list
     * with a separate int count. Gson sets the count to 0 when absent, and this class never checks
     * it against the list's size.
     */
    public static class ExpendData {
        @SerializedName("SearchBrandList")
        private List<SearchBrand> searchBrandList;
        @SerializedName("SearchBrandShopInfo")
        private SearchBrandShopInfo searchBrandShopInfo;
        @SerializedName("SearchBrandShopList")
        private List<SearchBrandShop> searchBrandShopList;
        @SerializedName("ShipFromNationList")
        private List<CategorySearchResult> shipFromNationList;
        /**
         * Both nation lists reuse the category count entry: the nation code and name sit in the
         * category code and name fields, which fillNationNames relies on.
         */
        @SerializedName("AvailableNationList")
        private List<CategorySearchResult> availableNationList;
        @SerializedName("LastDeliveryNationCode")
        private String lastDeliveryNationCode;
        /**
         * Declared as ArrayList rather than List, and its getter hands the same concrete type on.
         */
        @SerializedName("ClassificationList")
        private ArrayList<CategoryClassification> classificationList;
        @SerializedName("SearchExtendOption")
        private SearchExtendOption searchExtendOption;
        @SerializedName("SearchPriceRangeInfoList")
        private List<SearchDetailPriceRangeInfo> searchPriceRangeInfoList;
        @SerializedName("RelatedKeywordList")
        private List<String> relatedKeywordList;

        @SerializedName("PlusItemList")
        private List<SytadorSearchAPIResult> plusItemList;
        @SerializedName("ShopKeywordList")
        private List<SytadorSearchAPIResult> shopKeywordList;
        @SerializedName("SquareMarketInfo")
        private List<SytadorSearchAPIResult> squareMarketInfo;
        /**
         * Sent apart from the list, so the list's size is not used for this number.
         */
        @SerializedName("SquareMarketCount")
        private int squareMarketCount;
        @SerializedName("KeywordSearchSellerShopList")
        private SellerShopItemList keywordSearchSellerShopList;
        @SerializedName("KeywordSearchSellerShopCount")
        private int keywordSearchSellerShopCount;
        @SerializedName("SearchQstorePlusList")
        private List<QstorePlusDataList.QstorePlusItem> searchQstorePlusList;
        @SerializedName("GalleryList")
        private List<SearchGalleryInfo> galleryList;
        @SerializedName("SearchGalleryCount")
        private int searchGalleryCount;
        /**
         * The minishop, shopping talk and Q special sections all share the BannerDataItem entry
         * type, and each has its own count field after it.
         */
        @SerializedName("SearchMinishopList")
        private List<BannerDataItem> searchMinishopList;
        @SerializedName("SearchMinishopCount")
        private int searchMinishopCount;
        @SerializedName("SearchShoppingTalkPost")
        private List<BannerDataItem> searchShoppingTalkPost;
        @SerializedName("SearchShoppingTalkCount")
        private int searchShoppingTalkCount;
        @SerializedName("QspecialPlusList")
        private List<BannerDataItem> qspecialPlusList;
        @SerializedName("SearchQSpecialCount")
        private int searchQSpecialCount;
        @SerializedName("KeywordSearchImageList")
        private List<MobileAppContents> keywordSearchImageList;
        @SerializedName("BasicSearchImageCount")
        private int basicSearchImageCount;
        /**
         * This is the pagelog package's FeaturedShopInfo, brought in by the import, not a type of
         * this package.
         */
        @SerializedName("FeaturedShopInfo")
        private FeaturedShopInfo featuredShopInfo;

        /**
         * Never null: a missing list gives an empty one.
         */
        public List<SearchBrand> getSearchBrandList() {
            // Created lazily and stored, so later calls return the same list and anything added to
            // it stays in this object.
            if (searchBrandList == null) {
                searchBrandList = new ArrayList<>();
            }
            return searchBrandList;
        }

        public SearchBrandShopInfo getSearchBrandShopInfo() {
            return searchBrandShopInfo;
        }

        public List<SearchBrandShop> getSearchBrandShopList() {
            return searchBrandShopList;
        }

        /**
         * Ship-from nations with their item counts. A nation sent without a name gets the
         * country's name in the device language.
         */
        public List<CategorySearchResult> getShipFromNationList(Context context) {
            return fillNationNames(shipFromNationList);
        }

        /**
         * Ship-to nations that can receive the found items, named as in getShipFromNationList.
         */
        public List<CategorySearchResult> getAvailableNationList(Context context) {
            return fillNationNames(availableNationList);
        }

        /**
         * Writes names into the parsed entries in place and returns the same list, or null when
         * the list is null. An entry is skipped if it is null, already named, or has no code. For
         * example, code "SG" with an empty name becomes "Singapore" when the display locale is
         * English.
         */
        private static List<CategorySearchResult> fillNationNames(List<CategorySearchResult> nationList) {
            if (nationList != null) {
                for (CategorySearchResult nation : nationList) {
                    if (nation != null && TextUtils.isEmpty(nation.getCategoryName()) && !TextUtils.isEmpty(nation.getCategoryCode())) {
                        // The empty language gives a country-only locale. Locale upper-cases the
                        // country, so "sg" works as well, and getDisplayCountry names it in the
                        // default display locale. Because the name is written back, a second call
                        // finds it set and leaves it alone.
                        nation.setCategoryName(new Locale("", nation.getCategoryCode()).getDisplayCountry());
                    }
                }
            }
            return nationList;
        }

        /**
         * Never null: a missing code gives "".
         */
        public String getLastDeliveryNationCode() {
            return lastDeliveryNationCode == null ? "" : lastDeliveryNationCode;
        }

        public ArrayList<CategoryClassification> getClassificationList() {
            return classificationList;
        }

        public SearchExtendOption getSearchExtendOption() {
            return searchExtendOption;
        }

        public List<SearchDetailPriceRangeInfo> getSearchPriceRangeInfoList() {
            return searchPriceRangeInfoList;
        }

        public List<String> getRelatedKeywordList() {
            return relatedKeywordList;
        }

        public List<SytadorSearchAPIResult> getPlusItemList() {
            return plusItemList;
        }

        public List<SytadorSearchAPIResult> getShopKeywordList() {
            return shopKeywordList;
        }

        public List<SytadorSearchAPIResult> getSquareMarketInfo() {
            return squareMarketInfo;
        }

        public int getSqaureMarketCount() {
            return squareMarketCount;
        }

        public SellerShopItemList getKeywordSearchSellerShopList() {
            return keywordSearchSellerShopList;
        }

        public int getKeywordSearchSellerShopCount() {
            return keywordSearchSellerShopCount;
        }

        public List<QstorePlusDataList.QstorePlusItem> getSearchQstorPlustList() {
            return searchQstorePlusList;
        }

        public List<SearchGalleryInfo> getGalleryList() {
            return galleryList;
        }

        public int getSearchGalleryCount() {
            return searchGalleryCount;
        }

        public List<BannerDataItem> getSearchMinishopList() {
            return searchMinishopList;
        }

        public int getSearchMinishopCount() {
            return searchMinishopCount;
        }

        public List<BannerDataItem> getSearchShoppingTalkPost() {
            return searchShoppingTalkPost;
        }

        public int getSearchShoppingTalkCount() {
            return searchShoppingTalkCount;
        }

        public List<BannerDataItem> getQspecialPlusList() {
            return qspecialPlusList;
        }

        public int getSearchQSpecialCount() {
            return searchQSpecialCount;
        }

        public List<MobileAppContents> getKeywordSearchImageList() {
            return keywordSearchImageList;
        }

        public int getBasicSearchImageCount() {
            return basicSearchImageCount;
        }

        public FeaturedShopInfo getFeaturedShopInfo() {
            return featuredShopInfo;
        }
    }

    /**
     * The brand number is kept as a String here, while SearchBrandShopInfo reads BrandNo as an
     * int.
     */
    public static class SearchBrand {
        @SerializedName("BrandNo")
        private String brandNo;
        @SerializedName("BrandName")
        private String brandName;

        public String getBrandNo() {
            return brandNo;
        }

        public String getBrandName() {
            return brandName;
        }
    }

    /**
     * The official shop of the brand searched for; BrandNo 0 means none.
     */
    public static class SearchBrandShopInfo {
        /**
         * As an int, a missing BrandNo also reads as 0, the same as no shop.
         */
        @SerializedName("BrandNo")
        private int brandNo;

        public int getBrandNo() {
            return brandNo;
        }
    }

    public static class SearchBrandShop {
        @SerializedName("BrandName")
        private String brandName;
        @SerializedName("LinkUrl")
        private String linkUrl;

        public String getBrandName() {
            return brandName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    /**
     * Price steps of the price filter in one currency.
     */
    public static class SearchDetailPriceRangeInfo {
        @SerializedName("Currency")
        private String currency;
        /**
         * Boxed Integers kept in the order sent. Nothing here sorts or checks the steps, and a
         * null element in the JSON array comes through as null.
         */
        @SerializedName("PriceList")
        private List<Integer> priceList;

        public String getCurrency() {
            return currency;
        }

        public List<Integer> getPriceList() {
            return priceList;
        }
    }

    /**
     * One gallery (shopping talk image) entry of a search result.
     */
    public static class SearchGalleryInfo {
    }
}
