package net.sytador.common.shopping.main.lounge;

/**
 * Keeps the app-wide LoungeViewData, so a lounge banner shown once is not shown again for the same
 * contents version and ship-to nation. A service nation change replaces it with a new, empty one.
 */
public class LoungeDataHelper {

    private static LoungeDataHelper sInstance;

    private LoungeViewData mLoungeViewData = new LoungeViewData();

    public static synchronized LoungeDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LoungeDataHelper();
        }
        return sInstance;
    }

    private LoungeDataHelper() {
    }

    public LoungeViewData getLoungeViewData() {
        return mLoungeViewData;
    }

    public void setLoungeViewData(LoungeViewData loungeViewData) {
        mLoungeViewData = loungeViewData;
    }
}
