package net.sytador.common.shopping.main;

/**
 * Callbacks of MainCommonHelper.
 */
public interface CommonHelperListener {

    /**
     * Runs once a new version of the category contents has loaded, before the observers hear of
     * it.
     */
    interface OnCTGContentsComplete {
        void onCompleteLoadContents();
    }
}
