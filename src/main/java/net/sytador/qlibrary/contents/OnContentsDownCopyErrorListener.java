package net.sytador.qlibrary.contents;

/**
 * Told when contents could not be downloaded or copied.
 */
public interface OnContentsDownCopyErrorListener {

    /**
     * A contents update failed on every retry.
     */
    void onFail(Exception e, ContentsInitInfoList.ContentsInitInfo contentsInitInfo);

    /**
     * The device ran out of storage while writing contents; message names the step.
     */
    void onNoSpaceLeftOnDevice(String message);
}
