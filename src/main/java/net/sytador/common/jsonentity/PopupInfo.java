/*
 * Parses a popup option string into a width and a height, and keeps an id and a popup flag.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

public class PopupInfo {

    private int viewWidth;
    private int viewHeight;
    private String iFrameId;
    private String[] dataList;
    private boolean isPopup = false;


    /**
     * Options are lower-cased and split on commas, and each option containing width or height
     * takes the integer after its first "=". For example, "Width=300,height=200" gives 300 and
     * 200. An option without "=" or with a non-integer value throws, and a size that is not given
     * stays 0.
     */
    public PopupInfo(String id, String data, boolean popup) throws Exception {
        if (!TextUtils.isEmpty(data)) {
            dataList = data.toLowerCase().split(",");
            for (String option : dataList) {
                if (option.contains("width")) {
                    viewWidth =  Integer.parseInt(option.split("=")[1]);
                }

                if (option.contains("height")) {
                    viewHeight =  Integer.parseInt(option.split("=")[1]);
                }
            }
        }

        // A null or empty id leaves iFrameId null.
        if (!TextUtils.isEmpty(id))  iFrameId = id;

        isPopup = popup;
    }

    public String getiFrameId() {
        return iFrameId;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public boolean isPopup() {
        return isPopup;
    }
}
