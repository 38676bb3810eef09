/*
 * Groups classification images under one class name. Gson fills both from ClassName and ImageList,
 * and each image pairs a picture with a related keyword.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One tab of image classifications on a category page.
 */
public class ImageClassfication {

    @SerializedName("ClassName")
    private String className;
    @SerializedName("ImageList")
    private List<ImageCalssficationInfo> imageList;

    public String getClassName() {
        return className;
    }

    public List<ImageCalssficationInfo> getImageList() {
        return imageList;
    }
}
