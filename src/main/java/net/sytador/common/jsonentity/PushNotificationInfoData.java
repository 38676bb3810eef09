/*
 * Holds a push or event notification payload read with Gson, where the JSON wraps every field
 * inside a "d" object. The outer class only unwraps that object; callers read the values through
 * the InfoDatas getters. Each value, including dates, counts and indexes, stays a string, so any
 * parsing into numbers or dates is left to the caller.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class PushNotificationInfoData {
    /**
     * Filled from the "d" key; stays null when the response has no such key, so getDatas() can
     * return null.
     */
    @SerializedName("d") private InfoDatas datas;

    public InfoDatas getDatas() {
        return datas;
    }

    public class InfoDatas{
        @SerializedName("__type") private String type;
        /**
         * Filled from the "contents" key and read through getContensts().
         */
        @SerializedName("contents") private String contensts;
        @SerializedName("app_version") private String appVersion;
        @SerializedName("title") private String title;
        @SerializedName("confirm_btn_text") private String confirmBtnText;
        @SerializedName("cancel_btn_text") private String cancelBtnText;
        @SerializedName("default_landing_url") private String defaultLandingUrl;
        @SerializedName("event_start_date") private String eventStartDate;
        @SerializedName("event_end_date") private String eventEndDate;
        @SerializedName("event_url") private String eventUrl;
        @SerializedName("gender") private String gender;
        @SerializedName("tab_index") private String tabIndex;
        @SerializedName("action_parameter") private String actionParameter;
        @SerializedName("event_type") private String eventType;
        @SerializedName("IntroImage1") private String introImage1;/*인트로 URL*/
        @SerializedName("IntroImage2") private String introImage2;/*미사용*/
        /**
         * The one field whose getter swaps null for an empty string.
         */
        @SerializedName("cart_cnt") private String cartCount;
        @SerializedName("event_title") private String eventTitle;/*이벤트제목*/
        @SerializedName("event_desc") private String eventDesc;
        @SerializedName("event_banner_image_url") private String eventBannerImageUrl;/*배너이미지*/
        @SerializedName("event_close_button_style") private String eventCloseButtonStyle;/*닫기버튼스타일*/
        @SerializedName("event_close_hide_hour") private String eventCloseHideHour;

        public String getEventTitle() {
            return eventTitle;
        }

        public String getEventDesc() {
            return eventDesc;
        }

        public String getCancelBtnText() {
            return cancelBtnText;
        }

        public String getEventCloseHideHour() {
            return eventCloseHideHour;
        }

        public String getContensts() {
            return contensts;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getEventEndDate() {
            return eventEndDate;
        }

        public String getTabIndex() {
            return tabIndex;
        }

        /**
         * Returns "" rather than null when "cart_cnt" is absent, so callers can use the count text
         * without a null check.
         */
        public String getCartCount() {
            if(null==cartCount) return "";
            return cartCount;
        }

        public String getType() {
            return type;
        }

        public String getEventCloseButtonStyle() {
            return eventCloseButtonStyle;
        }

        public String getTitle() {
            return title;
        }

        public String getDefaultLandingUrl() {
            return defaultLandingUrl;
        }

        public String getConfirmBtnText() {
            return confirmBtnText;
        }

        public String getEventStartDate() {
            return eventStartDate;
        }

        public String getEventUrl() {
            return eventUrl;
        }

        public String getGender() {
            return gender;
        }

        public String getEventBannerImageUrl() {
            return eventBannerImageUrl;
        }

        public String getActionParameter() {
            return actionParameter;
        }

        /**
         * Returns only the "IntroImage1" value; no getter reads introImage2.
         */
        public String getIntroImage() { return introImage1; }

        public String getEventType() {
            return eventType;
        }
    }
}
