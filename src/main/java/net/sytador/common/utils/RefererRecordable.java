package net.sytador.common.utils;

/**
 * A screen that records itself as the referer of the next page through RefererDataManager.
 */
public interface RefererRecordable {

    enum RefererType {
        HOME, TODAYSSALE, BESTSELLER, QBOX, CATEGORY, SEARCHCATEGORY, SEARCHGROUP, FLIERITEMLIST,
        SEARCHTOTAL, SEARCHIMAGE, WEB
    }

    void recodeReferer(boolean isClearTracking);
}
