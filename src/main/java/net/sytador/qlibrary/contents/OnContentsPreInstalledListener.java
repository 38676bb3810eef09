package net.sytador.qlibrary.contents;

/**
 * Told when the contents bundled with the app have been installed.
 */
public interface OnContentsPreInstalledListener {

    /**
     * @param isNewVersion true when contents were installed, false when there was nothing to
     *                     install or the install failed
     */
    void onPreInstalled(boolean isNewVersion);
}
