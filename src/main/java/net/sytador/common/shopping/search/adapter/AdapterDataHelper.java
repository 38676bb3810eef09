/*
 * Wraps one search response for the search-result adapters. The constructor unpacks the response
 * and its expanded data into one field per result section, once. The has, get and size methods
 * then answer from those fields and fall back to false, 0, an empty string or null when a section
 * is missing. Paging works through the addMore methods, which append to the stored lists. The
 * isFull checks compare the server totals with the number of items loaded so far. The best-seller
 * list arrives later through its own setter, and the page info can be replaced.
 */
package net.sytador.common.shopping.search.adapter;

import android.text.TextUtils;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.SellerShopItemList;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;

/**
 * After construction, only pageInfo and bestSeller10List are reassigned; the other fields change
 * only through the addMore methods appending to their lists.
 */
public class AdapterDataHelper {

    private SearchResultData.ExpendData expendData;
    private List<SytadorSearchAPIResult> goodsList;
    private SearchResultData.PageInfo pageInfo;
    private SearchResultData searchResultData;
    private SellerShopItemList sellerShopList;
    private List<BannerDataItem> postList;
    private List<SytadorSearchAPIResult> squareMarketList;
    private List<SytadorSearchAPIResult> plusItemsList;
    private List<SytadorSearchAPIResult> shopPlusList;
    private List<SearchResultData.SearchBrand> brandList;
    private List<QstorePlusDataList.QstorePlusItem> qStorePlusList;
    private List<SearchResultData.SearchGalleryInfo> galleryDataList;
    private List<BannerDataItem> miniShopList;
    private SearchResultData.SearchBrandShopInfo brandShopInfo;
    private List<BannerDataItem> qSpecialPlusList;
    private List<MobileAppContents> keywordSearchImageList;
    private List<CategorySearchResult> shippingList;
    private List<CategorySearchResult> availableNationList;
    private FeaturedShopInfo featuredShopInfo;
    private List<SearchResultData.SearchBrandShop> searchBrandShopList;
    private BestSeller10 bestSeller10List;
    boolean isSellerShopOpened = false;

    /**
     * A null response, or a response without expanded data, leaves the related fields null. The
     * has methods that check for null then report false, and the size and count methods report 0.
     */
    public AdapterDataHelper(SearchResultData searchResultData) {
        this.searchResultData = searchResultData;

        if (this.searchResultData != null) {
            this.expendData = this.searchResultData.getExpandData();
            this.goodsList = this.searchResultData.getGoodsList();
            this.pageInfo = this.searchResultData.getPageInfo();

            if (this.expendData != null) {
                this.sellerShopList = expendData.getKeywordSearchSellerShopList();
                this.postList = expendData.getSearchShoppingTalkPost();
                this.squareMarketList = expendData.getSquareMarketInfo();
                this.plusItemsList = expendData.getPlusItemList();
                this.shopPlusList = expendData.getShopKeywordList();
                this.brandList = expendData.getSearchBrandList();
                this.qStorePlusList = expendData.getSearchQstorPlustList();
                this.galleryDataList = expendData.getGalleryList();
                this.miniShopList = expendData.getSearchMinishopList();
                this.brandShopInfo = expendData.getSearchBrandShopInfo();
                this.qSpecialPlusList = expendData.getQspecialPlusList();
                this.keywordSearchImageList = expendData.getKeywordSearchImageList();
                // The two nation lists are the only sections that need the application context;
                // they are resolved here once rather than on each lookup in getShipFromItem and
                // getShipToItem.
                this.shippingList = expendData.getShipFromNationList(CommApplication.sAppContext);
                this.availableNationList = expendData.getAvailableNationList(CommApplication.sAppContext);
                this.featuredShopInfo = expendData.getFeaturedShopInfo();
                this.searchBrandShopList = expendData.getSearchBrandShopList();
            }
        }
    }

    public void setBestSeller10List(BestSeller10 bestSellerList) {
        this.bestSeller10List = bestSellerList;
    }

    /**
     * Reads the total from the current page info, which setPageInfo may have replaced since
     * construction. Without page info the total is 0, which makes isGoodsItemsFull true.
     */
    public int getGoodsItemTotalCount() {
        if (this.pageInfo != null) {
            return this.pageInfo.getTotalSize();
        }
        return 0;
    }

    public boolean hasRelativeKeyword() {
        if (expendData != null) {
            List<String> relatedKeywordList = expendData.getRelatedKeywordList();
            if (relatedKeywordList != null && relatedKeywordList.size() > 0)
                return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the keywords are missing or the list is empty.
     */
    public List<String> getRelatedKeywordList() {
        if (hasRelativeKeyword()) {
            return expendData.getRelatedKeywordList();
        }
        return null;
    }

    public boolean hasGoodsList() {
        return goodsList != null && goodsList.size() > 0;
    }

    /**
     * There is no bounds check: a position outside 0 to getGoodsListSize() - 1 throws from
     * List.get.
     */
    public SytadorSearchAPIResult getGoodsItem(int position) {
        if (goodsList != null) {
            return goodsList.get(position);
        }
        return null;
    }

    public boolean hasCategorySearchResult() {
        if (searchResultData != null && searchResultData.getArrayOfCategorySearchResult() != null
                && searchResultData.getArrayOfCategorySearchResult().size() > 0) {
            // Only the first list of the outer category result is read; an empty outer list
            // counts as no result.
            List<CategorySearchResult> categoryList = searchResultData.getArrayOfCategorySearchResult().get(0);

            return categoryList != null && categoryList.size() > 0;
        }
        return false;
    }

    /**
     * Unlike hasCategorySearchResult, this does not check that the outer list has an element, so
     * get(0) on an empty outer list throws. Call hasCategorySearchResult first.
     */
    public List<CategorySearchResult> getCategorySearchResult() {
        if (searchResultData != null && searchResultData.getArrayOfCategorySearchResult() != null) {
            return searchResultData.getArrayOfCategorySearchResult().get(0);
        }
        return null;
    }

    public int getGoodsListSize() {
        if (goodsList != null) {
            return goodsList.size();
        }
        return 0;
    }

    /**
     * Falls back to an empty string rather than null, so callers can compare codes without a null
     * check.
     */
    public String getLastDeliveryNationCode() {
        return expendData != null ? expendData.getLastDeliveryNationCode() : "";
    }

    /**
     * A null argument is ignored and the previous page info stays in place, so the goods total is
     * never reset to 0 by this call.
     */
    public void setPageInfo(SearchResultData.PageInfo pageInfo) {
        if (pageInfo != null) {
            this.pageInfo = pageInfo;
        }
    }

    public SearchResultData.PageInfo getPageInfo() {
        if (this.pageInfo != null) {
            return pageInfo;
        }
        return null;
    }

    public boolean hasPriceRangeInfo() {
        return this.expendData != null && this.expendData.getSearchPriceRangeInfoList() != null && this.expendData.getSearchPriceRangeInfoList().size() > 0;
    }

    public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
        if (this.expendData != null) {
            return expendData.getSearchPriceRangeInfoList();
        }
        return null;
    }

    public boolean hasPlusItemsList() {
        return plusItemsList != null && plusItemsList.size() > 0;
    }

    public int getPlusItemSize() {
        if (plusItemsList != null) {
            return plusItemsList.size();
        }
        return 0;
    }

    public SytadorSearchAPIResult getPlusItem(int position) {
        if (hasPlusItemsList()) {
            return plusItemsList.get(position);
        }
        return null;
    }

    public List<CategorySearchResult> getShippingList() {
        return shippingList;
    }

    public List<CategorySearchResult> getAvailableNationList() {
        return availableNationList;
    }

    public boolean hasShopPlusList() {
        return shopPlusList != null && shopPlusList.size() > 0;
    }

    public List<SytadorSearchAPIResult> getShopPlusList() {
        return shopPlusList;
    }

    /**
     * Presence is decided by the connect URL alone; the banner image URL is not checked here.
     */
    public boolean hasBannerData() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return !TextUtils.isEmpty(expendData.getSearchExtendOption().getBannerConnectUrl());
        }
        return false;
    }

    public String getBannerImageUrl() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return expendData.getSearchExtendOption().getBannerImg();
        }
        return "";
    }

    public String getBannerConnectUrl() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return expendData.getSearchExtendOption().getBannerConnectUrl();
        }
        return "";
    }

    /**
     * A brand section exists if the brand list has entries, or if the brand shop info carries a
     * positive brand number. For example, an empty brand list with brandNo 12 still counts.
     */
    private boolean hasBrandList() {
        return (brandList != null && brandList.size() > 0) || (brandShopInfo != null
                && brandShopInfo.getBrandNo() > 0);
    }

    public boolean isBrandExtend() {
        if (expendData != null && expendData.getSearchExtendOption() != null) {
            return expendData.getSearchExtendOption().isBrandSearchAreaOpen();
        }
        return false;
    }

    public SearchResultData.SearchBrandShopInfo getSearchBrandShopInfo() {
        return brandShopInfo;
    }

    /**
     * Reads the brand list from the expanded data again instead of from the brandList field
     * captured in the constructor.
     */
    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        if (expendData != null) {
            return expendData.getSearchBrandList();
        }
        return null;
    }

    public boolean hasSellerShopList() {
        return sellerShopList != null && sellerShopList.size() > 0;
    }

    /**
     * This is the server-side total, which can exceed getSellerShopListSize, the number of shops
     * actually loaded.
     */
    public int getSellerShopTotalCount() {
        if (expendData != null) {
            return expendData.getKeywordSearchSellerShopCount();
        }
        return 0;
    }

    public int getSellerShopListSize() {
        if (sellerShopList != null) {
            return sellerShopList.size();
        }
        return 0;
    }

    /**
     * Like the other positional getters, a position out of range throws; only a missing list
     * yields null.
     */
    public SellerShopItemList.SellerShopItem getSellerShopItem(int position) {
        if (sellerShopList != null) {
            return sellerShopList.get(position);
        }
        return null;
    }

    public int getSearchImageTotalCount() {
        if (expendData != null) {
            return expendData.getBasicSearchImageCount();
        }
        return 0;
    }


    public boolean hasStorePlusList() {
        return qStorePlusList != null && qStorePlusList.size() > 0;
    }

    public List<QstorePlusDataList.QstorePlusItem> getStorePlusList() {
        return qStorePlusList;
    }

    private boolean hasGalleryList() {
        return galleryDataList != null && galleryDataList.size() > 0;
    }

    /**
     * Returns 0 for both a null list and an empty one, which isGalleryItemFull relies on.
     */
    private int getGalleryDataListSize() {
        if (hasGalleryList()) {
            return galleryDataList.size();
        }
        return 0;
    }

    private List<SearchResultData.SearchGalleryInfo> getGalleryDataList() {
        return galleryDataList;
    }

    public int getSearchGalleryTotalCount() {
        if (expendData != null) {
            return expendData.getSearchGalleryCount();
        }
        return 0;
    }

    public boolean hasMiniShopList() {
        return miniShopList != null && miniShopList.size() > 0;
    }

    public int getMiniShopListSize() {
        if (miniShopList != null) {
            return miniShopList.size();
        }
        return 0;
    }

    /**
     * The server-side total for mini shops; compare it with getMiniShopListSize for how many are
     * loaded.
     */
    public int getSearchMiniShopTotalCount() {
        if (expendData != null) {
            return expendData.getSearchMinishopCount();
        }
        return 0;
    }

    public BannerDataItem getMiniShopItem(int position) {
        if (miniShopList != null) {
            return miniShopList.get(position);
        }
        return null;
    }


    public boolean hasPostList() {
        return postList != null && postList.size() > 0;
    }

    public int getSearchShoppingTalkTotalCount() {
        if (expendData != null) {
            return expendData.getSearchShoppingTalkCount();
        }
        return 0;
    }

    public List<BannerDataItem> getPostList() {
        return postList;
    }


    public boolean hasSquareMarketList() {
        return squareMarketList != null && squareMarketList.size() > 0;
    }

    public int getSquareMarketListSize() {
        if (squareMarketList != null) {
            return squareMarketList.size();
        }
        return 0;
    }

    public int getSquareMarketTotalCount() {
        if (expendData != null) {
            return expendData.getSqaureMarketCount();
        }
        return 0;
    }

    public SytadorSearchAPIResult getSquareMarketItem(int position) {
        if (squareMarketList != null) {
            return squareMarketList.get(position);
        }
        return null;
    }

    /**
     * Appends only when the response carried a goods list. If it did not, the extra items are
     * dropped, and hasGoodsList stays false. A null argument throws from addAll.
     */
    public void addMoreGoodsList(List<SytadorSearchAPIResult> addMoreList) {
        if (goodsList != null) {
            goodsList.addAll(addMoreList);
        }
    }

    public void addMoreMiniShopList(List<BannerDataItem> addMoreList) {
        if (miniShopList != null) {
            miniShopList.addAll(addMoreList);
        }
    }

    public void addMorePostList(List<BannerDataItem> addMoreList) {
        if (postList != null) {
            postList.addAll(addMoreList);
        }
    }

    public void addMoreSquareMarketList(List<SytadorSearchAPIResult> addMoreList) {
        if (squareMarketList != null) {
            squareMarketList.addAll(addMoreList);
        }
    }

    public boolean hasQspecialList() {
        return qSpecialPlusList != null && qSpecialPlusList.size() > 0;
    }

    public List<BannerDataItem> getQspecialPlusList() {
        return qSpecialPlusList;
    }

    /**
     * Compares the server total with the loaded count. For example, a total of 45 with 40 loaded
     * gives false; after 5 more are appended it gives true.
     */
    public boolean isGoodsItemsFull() {
        return getGoodsItemTotalCount() <= getGoodsListSize();
    }

    public SearchResultData.SearchGalleryInfo getGalleryItem(int position) {
        if (hasGalleryList()) {
            return galleryDataList.get(position);
        }
        return null;
    }

    /**
     * Same rule as isGoodsItemsFull for the gallery. A gallery total of 0 with no list loaded
     * gives 0 <= 0, which is true, so no more gallery pages are requested.
     */
    public boolean isGalleryItemFull() {
        return getSearchGalleryTotalCount() <= getGalleryDataListSize();
    }

    /**
     * Appended items are dropped when the response had no gallery list, in the same way as
     * addMoreGoodsList.
     */
    public void addMoreGalleryItemList(List<SearchResultData.SearchGalleryInfo> addMoreList) {
        if (galleryDataList != null) {
            galleryDataList.addAll(addMoreList);
        }
    }

    /**
     * Stays 0 until setBestSeller10List is called with a non-null value.
     */
    public int getBestSellerSize() {
        if (bestSeller10List != null) {
            return bestSeller10List.size();
        }
        return 0;
    }

    public boolean hasBestSellerContents() {
        return bestSeller10List != null && bestSeller10List.size() > 0;
    }

    public SytadorSearchAPIResult getBestSellerItem(int position) {
        if (hasBestSellerContents()) {
            return bestSeller10List.get(position);
        }
        return null;
    }

    public boolean hasImageForKeywordList() {
        return keywordSearchImageList != null && keywordSearchImageList.size() > 0;
    }

    public List<MobileAppContents> getImageForKeywordList() {
        return keywordSearchImageList;
    }

    public boolean hasFeaturedShopInfo() {
        return (featuredShopInfo != null && featuredShopInfo.hasData());
    }

    public FeaturedShopInfo getFeaturedShopInfo() {
        return featuredShopInfo;
    }

    /**
     * featuredShopInfo is dereferenced without a null check; call this only after
     * hasFeaturedShopInfo returns true.
     */
    public boolean hasFeaturedShopGoods() {
        return featuredShopInfo.hasGoodsList();
    }

    /**
     * Needs a non-null featuredShopInfo, like hasFeaturedShopGoods.
     */
    public boolean hasFeaturedBanner() {
        return !TextUtils.isEmpty(featuredShopInfo.getBannerImageUrl());
    }

    public boolean hasSearchBrandShopList() {
        return searchBrandShopList != null && searchBrandShopList.size() > 0;
    }

    public List<SearchResultData.SearchBrandShop> getSearchBrandShopList() {
        return searchBrandShopList;
    }

    /**
     * The code "ALL", in any case, is mapped to an empty string, then matched case-insensitively
     * against each category code, and the first match is returned. For example, "all" finds the
     * entry whose category code is "", and "kr" finds "KR". A null code throws once the list has
     * entries.
     */
    public CategorySearchResult getShipFromItem(String code) {
        if ("ALL".equalsIgnoreCase(code)) {
            code = "";
        }
        if (shippingList != null && shippingList.size() > 0) {

            for (CategorySearchResult result : shippingList) {
                if (code.equalsIgnoreCase(result.getCategoryCode())) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * The same matching as getShipFromItem, but against the list of destination nations.
     */
    public CategorySearchResult getShipToItem(String code) {
        if ("ALL".equalsIgnoreCase(code)) {
            code = "";
        }
        if (availableNationList != null && availableNationList.size() > 0) {

            for (CategorySearchResult result : availableNationList) {
                if (code.equalsIgnoreCase(result.getCategoryCode())) {
                    return result;
                }
            }
        }
        return null;
    }
}
