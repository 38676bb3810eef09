package net.sytador.qlibrary.contents;

/**
 * Receives the contents asked of ContentsManager, on the main thread.
 */
public interface OnContentsManagerListener {

    /**
     * @param isLastVersionContents true when the data is of the server's latest version
     * @param listenerCallCount     1 for the first answer, 2 when an update has just been installed
     * @param loadedData            where the contents came from, or null when parsing failed
     * @param parsingObject         the contents deserialized into the asked class; null for raw
     *                              string and directory requests, or when parsing failed
     */
    <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject);
}
