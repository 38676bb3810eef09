package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Brand zone contents of the home screen.
 */
public class BrandZone {

    /**
     * One brand button: its logo image in the contents directory, its name and landing url.
     */
    public static class BrandZoneList {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Action")
        private String action;
        @SerializedName("IconImage")
        private String iconImage;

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
    }
}
