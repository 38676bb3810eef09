package net.sytador.common.shopping.main;

import net.sytador.common.jsonentity.MobileAppDealItems;

/**
 * The common surface of the deal data helpers (daily deal, group buy, time sale): paged requests
 * per category, a short-lived cache per key, and the tracking pair of the previous page.
 */
public interface FragmentDataHelperInterface {

    void setBeforeTrackingData(String beforeNo, String beforeValue);

    void requestItemAPI(String ctg);

    void requestItemAPI(String ctg, String value);

    void requestItemMoreAPI();

    /**
     * Priority of the last loaded item, or -1 when nothing is loaded.
     */
    int getLastPriority();

    /**
     * Goods numbers of the trailing items that share the given priority.
     */
    String getLastGoodsNos(int priority);

    void clearCache();

    boolean doesHaveCacheData(String ctg);

    boolean doesHaveCacheData(String ctg, String value, String shipTo);

    /**
     * Writes a list grown by a more request back into the cached entry of the current key.
     */
    void putMoreList(MobileAppDealItems moreItemList);
}
