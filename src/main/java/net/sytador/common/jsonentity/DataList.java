/*
 * Gson fills this list straight from a bare JSON array, and each element becomes a DataItem
 * matched by its capitalized JSON keys. Every value, SeqNo included, is kept as the String sent,
 * so sorting or number use is left to the reader. An absent key leaves its field null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Contents list of menu-like entries (deal categories, brands). The JSON root is a bare array.
 */
public class DataList extends ArrayList<DataList.DataItem> {
    private static final long serialVersionUID = 1L;

    public static class DataItem {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Action")
        private String action;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("IconImage2")
        private String iconImage2;
        @SerializedName("Type")
        private String type;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getIconImage2() {
            return iconImage2;
        }

        public String getType() {
            return type;
        }
    }
}
