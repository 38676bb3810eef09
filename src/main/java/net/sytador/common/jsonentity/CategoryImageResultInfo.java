/*
 * Holds the paging data, converting the text total into a number on request.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Paging of an image search result.
 */
public class CategoryImageResultInfo {

    /**
     * The total arrives as text while the page arrives as a number.
     */
    @SerializedName("TotalSize")
    private String totalSize;
    @SerializedName("CurPage")
    private int curPage;

    public String getTotalSize() {
        return totalSize;
    }

    /**
     * Missing or non-numeric text gives 0.
     */
    public int getTotalSizeInt() {
        try {
            // Trimming lets " 12 " parse as 12.
            return TextUtils.isEmpty(totalSize) ? 0 : Integer.parseInt(totalSize.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getCurPage() {
        return curPage;
    }
}
