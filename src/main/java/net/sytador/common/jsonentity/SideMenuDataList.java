/*
 * Models a side-menu tree parsed from JSON. The list holds top-level SideMenuData entries, each of
 * which holds second-depth items. Those items hold ThirdDepthData entries, which can nest further
 * levels of their own type. A top-level entry can also carry per-language item lists, selected by
 * a language code through MultiLangItemList. SecondDepthData resolves its display name first from
 * a JSON map keyed by upper-case language code, then from fixed per-language fields chosen by the
 * stored language type. Sequence numbers and priorities arrive as strings and are parsed by
 * QMathUtils on each call.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.database.DefaultDataManager;

public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData> {
    /**
     * Fixed because ArrayList is Serializable, so this subclass inherits serialization.
     */
    private static final long serialVersionUID = 1L;

    public static class SideMenuData {
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("SubItemList")
        private ArrayList<SecondDepthData> subItemList;

        @SerializedName("Expandable")
        private String expandable;

        @SerializedName("MultiLangItemList")
        private MultiLangItemList langSubItemList;

        public String getExpandable() {
            return expandable;
        }

        /**
         * Parsed from the stored string on every call. What unparsable or null text yields depends
         * on QMathUtils.parseInt.
         */
        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<SecondDepthData> getSubItemList() {
            return subItemList;
        }

        /**
         * Returns null when the JSON had no MultiLangItemList. Otherwise it delegates to
         * getItemList, which falls back to the EN list for any code it does not match.
         */
        public ArrayList<SecondDepthData> getMultiLangSubItemList(String langCode){
            if ( langSubItemList != null ) {
                return langSubItemList.getItemList( langCode );
            }
            return null;
        }
    }

    public static class SecondDepthData implements Comparable<SecondDepthData>{
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("NationCode")
        private String nationCode;

        @SerializedName("Title")
        private String title;

        /**
         * Carries no SerializedName. In the shown code it changes only through setBadgeCount and
         * starts at 0.
         */
        private int badgeCount;

        @SerializedName("isNew")
        private String isNew;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("Text")
        private String text;

        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;

        @SerializedName("Contents")
        private String contents;

        @SerializedName("Url")
        private String url;

        @SerializedName("ImgUrl")
        private String imgPath;

        @SerializedName("Expandable")
        private String expandable;

        @SerializedName("Action")
        private String action;

        @SerializedName("Type")
        private String type;

        @SerializedName("Image")
        private String pushImage;

        @SerializedName("GroupCode")
        private String groupCode;

        @SerializedName("DisplayStartDate")
        private String startDate;

        @SerializedName("DisplayEndDate")
        private String endDate;

        @SerializedName("CustomUrl")
        private String customUrl;

        @SerializedName("Priority")
        private String priority;

        @SerializedName("GroupNameMultiLang")
        private String groupNameMultiLang;

        /**
         * Cache for the parsed form of groupNameMultiLang. It is filled on the first
         * getNameMultiLang call that finds non-empty JSON text.
         */
        private HashMap<String, String> groupNameMultiLangMap;

        /**
         * Fixed per-language names that getName falls back to when the multi-language map yields
         * nothing.
         */
        @SerializedName("GroupName_KO")
        private String nameKO;
        @SerializedName("GroupName_EN")
        private String nameEN;
        @SerializedName("GroupName_JA")
        private String nameJA;
        @SerializedName("GroupName_ZH_CN")
        private String nameZH_CN;
        @SerializedName("GroupName_ZH_HK")
        private String nameZH_HK;
        @SerializedName("GroupName_MS")
        private String nameMS;
        @SerializedName("GroupName_ID")
        private String nameID;

        @SerializedName("BestSellerAggregationNation")
        private String bestSellerAggregationNation;

        /**
         * Sets only these four fields, so items built this way return null from getSubItemList,
         * getUrl and the other getters until filled elsewhere.
         */
        public SecondDepthData( String seqNo, String nationCode, String title, String bestSellerAggregationNation ) {
            this.seqNo = seqNo;
            this.nationCode = nationCode;
            this.title = title;
            this.bestSellerAggregationNation = bestSellerAggregationNation;
        }

        public String getExpandable(){
            return expandable;
        }

        public String getAction(){
            return action;
        }

        public int getSeqNo(){
            return QMathUtils.parseInt( seqNo );
        }

        public String getTitle(){
            return title;
        }

        /**
         * True only for the exact lowercase string "true". "TRUE", "Y" or null give false.
         */
        public boolean isNew(){
            return ( "true".equals( isNew ) );
        }

        public String getIconImage(){
            return iconImage;
        }

        public String getText(){
            return text;
        }

        public ArrayList<ThirdDepthData> getSubItemList(){
            return subItemList;
        }

        public String getContents(){
            return contents;
        }

        public String getUrl(){
            return url;
        }

        public String getPushImage() {
            return pushImage;
        }

        public String getNationCode(){
            return nationCode;
        }

        public void setBadgeCount( int badgeCount ) {
            this.badgeCount = badgeCount;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public void setAction( String action ) {
            this.action = action;
        }

        /**
         * Case-insensitive, so both "Y" and "y" count. Null gives false.
         */
        public boolean isBestSellerNation() {
            return "Y".equalsIgnoreCase( bestSellerAggregationNation );
        }

        @Override
        public int compareTo( SecondDepthData other ) {
            // The language code is read on every comparison, so a sort uses whatever setting is
            // current at the moment it runs.
            String langCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
            // With an "en" web language, items are ordered by title without regard to case. Every
            // other language orders them by nation code. For example, "apple" versus "Banana"
            // becomes APPLE versus BANANA and returns -1.
            if (!TextUtils.isEmpty( langCode ) && langCode.equalsIgnoreCase( "en" )
                    ) {
                String me = null;
                String him = null;
                if ( this.title != null ) {
                    me = this.title.toUpperCase();
                }

                if ( other.getTitle() != null ) {
                    him = other.getTitle().toUpperCase();
                }

                // The string comparison is clamped to -1, 0 or 1 instead of passing on the raw
                // difference.
                if ( him != null && me != null ){
                    if ( me.compareTo( him ) > 0 ) {
                        return 1;
                    } else if ( me.compareTo( him ) < 0 ) {
                        return -1;
                    }
                    return 0;
                } else if ( me == null ) {
                    // A null title sorts before any non-null title, and two null titles are equal.
                    return him == null ? 0 : -1;
                }

                // Reached when this title is non-null and the other is null, which keeps null
                // titles first.
                return 1;
            } else {
                // Nation codes are compared case-sensitively, unlike titles, which are upper-cased
                // first.
                if ( other.getNationCode() != null && this.nationCode != null ){
                    if ( this.nationCode.compareTo( other.getNationCode() ) > 0 ) {
                        return 1;
                    } else if ( this.nationCode.compareTo( other.getNationCode() ) < 0 ) {
                        return -1;
                    }
                    return 0;
                } else if ( this.nationCode == null ) {
                    // A null nation code sorts first, matching how null titles are treated.
                    return other.getNationCode() == null ? 0 : -1;
                }
            }

            // Reached only from the nation-code branch when this code is non-null and the other's
            // is null.
            return 1;
        }

        /**
         * Tries the requested code, then "default", each passed through getUpperCaseLangCode, and
         * returns the first non-empty value. For example, "zh-cn" is looked up as "ZH_CN", then
         * "DEFAULT". When both lookups miss, the value of the last lookup is returned, which can
         * be null. When there is no map at all, it returns "".
         */
        public String getNameMultiLang( String langCode ) {
            // Parsed only once and only from non-empty text. Malformed JSON makes Gson throw
            // JsonSyntaxException.
            if (groupNameMultiLangMap == null && !TextUtils.isEmpty(groupNameMultiLang)) {
                Gson gson = new Gson();
                groupNameMultiLangMap = gson.fromJson(groupNameMultiLang, new TypeToken<HashMap<String, String>>() {}.getType());
            }
            String title = "";
            if ( groupNameMultiLangMap != null) {
                String defaultCode = "default";
                String[] langCodeList = { langCode, defaultCode };
                for ( String code : langCodeList ) {
                    code = getUpperCaseLangCode( code );
                    title = groupNameMultiLangMap.get( code );
                    if (!TextUtils.isEmpty(title)) {
                        return title;
                    }
                }
            }
            return title;
        }

        /**
         * Turns hyphens into underscores only for codes containing "zh-", then upper-cases the
         * result. So "zh-hk" becomes "ZH_HK", "en" becomes "EN", and null or empty input becomes
         * "".
         */
        public String getUpperCaseLangCode( String langCode ) {
            if ( !TextUtils.isEmpty( langCode ) ) {
                if ( langCode.contains( "zh-" ) ) {
                    langCode = langCode.replace( "-", "_" );
                }
            } else {
                langCode = "";
            }
            return langCode.toUpperCase();
        }

        /**
         * Parsed from the priority string on each call through QMathUtils, the same way as the
         * sequence number.
         */
        public int getPriority() {
            return QMathUtils.parseInt( priority );
        }

        public String getNameEN() {
            return nameEN;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getType() {
            return type;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getCustomUrl() {
            return customUrl;
        }

        /**
         * Uses the multi-language map with the web language code first. Only when that gives null
         * or "" does it pick a fixed field by the stored language type. Types not listed, such as
         * "ms", use nameEN. The field it picks may itself be null.
         */
        public String getName( Context context ) {
            String categoryName = getNameMultiLang( LanguageDataHelper.getInstance().getLangCodeForWeb());
            if ( TextUtils.isEmpty( categoryName ) ) {
                String langType = DefaultDataManager.getInstance( context ).getLanguageType();
                if ( langType.equals( "ko" ) ) {
                    categoryName = nameKO;
                } else if ( langType.equals( "en" ) ) {
                    categoryName = nameEN;
                } else if ( langType.equals( "ja" ) ) {
                    categoryName = nameJA;
                } else if ( langType.equals( "zh-cn" ) ) {
                    categoryName = nameZH_CN;
                } else if ( langType.equals( "zh-hk" ) ) {
                    categoryName = nameZH_HK;
                } else if ( langType.equals( "id" ) ) {
                    categoryName = nameID;
                } else {
                    categoryName = nameEN;
                }
            }
            return categoryName;
        }
    }

    /**
     * Gson fills one list per upper-case JSON key. The lookup in getItemList, however, expects
     * lower-case codes, with hyphens for the Chinese variants.
     */
    public class MultiLangItemList {

        @SerializedName("KO")
        private ArrayList<SecondDepthData> koItemList;
        @SerializedName("EN")
        private ArrayList<SecondDepthData> enItemList;
        @SerializedName("ZH_CN")
        private ArrayList<SecondDepthData> cnItemList;
        @SerializedName("ZH_HK")
        private ArrayList<SecondDepthData> hkItemList;
        @SerializedName("JA")
        private ArrayList<SecondDepthData> jaItemList;
        @SerializedName("MS")
        private ArrayList<SecondDepthData> myItemList;
        @SerializedName("ID")
        private ArrayList<SecondDepthData> idItemList;

        /**
         * Matches case-sensitively. Any other code, including "en", "ms", upper-case forms or
         * null, returns the EN list, and that list may itself be null.
         */
        private ArrayList<SecondDepthData> getItemList(String langCode) {
            if ("ja".equals(langCode)) {
                return jaItemList;
            } else if ("ko".equals(langCode)) {
                return koItemList;
            } else if ("zh-cn".equals(langCode)) {
                return cnItemList;
            } else if ("zh-hk".equals(langCode)) {
                return hkItemList;
            } else if ("id".equals(langCode)) {
                return idItemList;
            }
            return enItemList;
        }
    }

    /**
     * Third-level menu entry whose own SubItemList allows deeper nesting of the same type.
     */
    public class ThirdDepthData{

        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Action")
        private String action;

        @SerializedName("Title")
        private String title;

        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;

        @SerializedName("ShowCustomerType")
        private String ShowCustomerType;

        @SerializedName("Expandable")
        private String expandable;

        public String getAction(){
            return action;
        }

        public int getSeqNo(){
            return QMathUtils.parseInt( seqNo );
        }

        public String getTitle(){
            return title;
        }

        public ArrayList<ThirdDepthData> getSubItemList(){
            return subItemList;
        }

        public String getShowCustomerType(){
            return ShowCustomerType;
        }

        public String getExpandable() {
            return expandable;
        }

        /**
         * Accepts only an upper-case "Y", while getExpandable returns the raw string unchanged.
         */
        public boolean isExpandable() {
            return "Y".equals( expandable );
        }
    }
}
