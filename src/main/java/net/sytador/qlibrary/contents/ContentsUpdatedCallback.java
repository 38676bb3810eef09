/*
 * Mutable holder of one pending contents request: each field is filled through its setter and read
 * back through its getter, with no checks and no defaults, so any field never set reads as null.
 */
package net.sytador.qlibrary.contents;

/**
 * A contents request kept by ContentsManager, so it can be answered again once a newer version
 * of the contents has been downloaded.
 */
public class ContentsUpdatedCallback {

    private Object callbackObj;
    private String contentsName;
    private String contentsDataFileName;
    private String gender;
    /**
     * The field, getter and setter all keep the spelling reusultType; renaming one means renaming
     * the calls that use it.
     */
    private ContentsManager.ContentsManagerResultType reusultType;
    /**
     * Any class can be stored; nothing here checks it against the contents it will describe.
     */
    private Class<?> classType;
    /**
     * The listener is held strongly, so whatever it references stays reachable for as long as this
     * object is kept.
     */
    private OnContentsManagerListener listener;
    private String currentVersion;

    public Object getCallbackObj() {
        return callbackObj;
    }

    public void setCallbackObj(Object callbackObj) {
        this.callbackObj = callbackObj;
    }

    public String getContentsName() {
        return contentsName;
    }

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public String getContentsDataFileName() {
        return contentsDataFileName;
    }

    public void setContentsDataFileName(String contentsDataFileName) {
        this.contentsDataFileName = contentsDataFileName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ContentsManager.ContentsManagerResultType getReusultType() {
        return reusultType;
    }

    public void setReusultType(ContentsManager.ContentsManagerResultType reusultType) {
        this.reusultType = reusultType;
    }

    public Class<?> getClassType() {
        return classType;
    }

    public void setClassType(Class<?> classType) {
        this.classType = classType;
    }

    public OnContentsManagerListener getListener() {
        return listener;
    }

    public void setListener(OnContentsManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The local version the requester was answered with.
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * No format is checked; any string, null included, is stored as given.
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
