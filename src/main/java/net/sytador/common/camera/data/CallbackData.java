package net.sytador.common.camera.data;

import java.util.ArrayList;

/**
 * Where and how the camera module uploads its files, and which page function gets the result.
 * Built from the page's CameraModuleData.
 */
public class CallbackData {

    private String callback;
    private String folder;
    private String basePath;
    private String width;
    private String height;
    private String fileSize;
    private String videoSize;
    private boolean videoEncoded;
    private ArrayList<ParamData> extPrams = new ArrayList<>();

    public CallbackData(CameraModuleData data) {
        callback = data.getCallback();
        folder = data.getImageForder();
        basePath = data.getImageBasePath();
        width = data.getWidth();
        height = data.getHeight();
        fileSize = data.getFileSize();
        videoSize = data.getVideoSize();
    }

    /**
     * For a single picture of the given folder, such as a link's preview image.
     */
    public CallbackData(String callback, String folder, String basePath, String fileSize) {
        this.callback = callback;
        this.folder = folder;
        this.basePath = basePath;
        this.fileSize = fileSize;
        width = "";
        height = "";
        videoSize = "";
    }

    public String getCallback() {
        return callback;
    }

    public String getFolder() {
        return folder;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getVideoSize() {
        return videoSize;
    }

    /**
     * True once the video was already compressed on the device, so the server must not compress
     * it again.
     */
    public boolean isVideoEncoded() {
        return videoEncoded;
    }

    public void setVideoEncoded(boolean videoEncoded) {
        this.videoEncoded = videoEncoded;
    }

    public ArrayList<ParamData> getExtPrams() {
        return extPrams;
    }
}
