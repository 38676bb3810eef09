/*
 * Plain mutable holder with no logic: each setter stores its value as given and the matching
 * getter returns it unchanged, so a field never set reads as null, 0 or false, and one object may
 * be refilled and reused.
 */
package net.sytador.qlibrary.contents;

/**
 * Describes one contents file handed to OnContentsManagerListener: where it lies, its version and
 * its text.
 */
public class ContentsLoadData {

    private String rawString;
    private String contentsFileName;
    private String contentsPath;
    private String contentsDir;
    private String contentsName;
    private String contentsVersion;
    /**
     * Kept exactly as setListenerCallCount gives it; nothing in this class increments or resets
     * the count.
     */
    private int listenerCallCount;
    private boolean newVersion;
    private String gender;

    /**
     * The file's text; "" for directory requests.
     */
    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public String getContentsFileName() {
        return contentsFileName;
    }

    public void setContentsFileName(String contentsFileName) {
        this.contentsFileName = contentsFileName;
    }

    /**
     * Full path of the file.
     */
    public String getContentsPath() {
        return contentsPath;
    }

    public void setContentsPath(String contentsPath) {
        this.contentsPath = contentsPath;
    }

    /**
     * Full path of the directory holding the contents' files, ending with '/'.
     */
    public String getContentsDir() {
        return contentsDir;
    }

    /**
     * Stores the path as given without adding the trailing '/' that getContentsDir documents, so
     * the caller must pass it already ending with one.
     */
    public void setContentsDir(String contentsDir) {
        this.contentsDir = contentsDir;
    }

    public String getContentsName() {
        return contentsName;
    }

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public String getContentsVersion() {
        return contentsVersion;
    }

    public void setContentsVersion(String contentsVersion) {
        this.contentsVersion = contentsVersion;
    }

    public int getListenerCallCount() {
        return listenerCallCount;
    }

    public void setListenerCallCount(int listenerCallCount) {
        this.listenerCallCount = listenerCallCount;
    }

    /**
     * Returns the flag written by setNewVersion; the getter and setter use different names for the
     * same newVersion field, so both must be changed together.
     */
    public boolean isLastVersionContents() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
