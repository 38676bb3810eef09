/*
 * Models a category tree parsed by Gson from a JSON array of groups. Each GroupData holds GdlcData
 * children under "SubCategory", each GdlcData holds GdmcData children, and each GdmcData holds
 * GdscData children. A group may also list DummyCategoryData entries. The name getters send the
 * code and raw name to the "CategoryMultiLang" resource of LanguageDataHelper. DummyCategoryData
 * instead picks its name from an embedded JSON map of names per language, or from fixed fields per
 * language. The flags isGrOpen and isSelected are set through setters and carry UI state.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * category mainCategoryData
 * <p/>
 */
public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {

    private static final long serialVersionUID = -3443478126809519894L;
    /**
     * Has no JSON key and is filled only through setContentsDirPath. It stays null until that
     * call.
     */
    private String contentsDirPath;

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    public String getContentsDirPath() {
        return this.contentsDirPath;
    }

    /**
     * GroupData
     */
    public static class GroupData {
        @SerializedName("GR_Name")
        private String grName;

        @SerializedName("GR_Number")
        private String grNumber;

        @SerializedName("GR_Image")
        private String grImage;

        @SerializedName("GR_Image2")
        private String grImage2;

        @SerializedName("GR_Image3")
        private String grImage3;

        @SerializedName("GR_Image4")
        private String grImage4;

        @SerializedName("GR_GDInfo")
        private String grGdInfo;

        @SerializedName("SubCategory")
        private List<GdlcData> gdlcList;

        public List<GdlcData> getGdlcList() {
            return this.gdlcList;
        }

        /**
         * Parses the numeric string, e.g. "12" gives 12. A null or empty value gives 0.
         */
        public int getGrNumber() {
            if (!TextUtils.isEmpty(grNumber)) {
                return Integer.parseInt(grNumber);
            } else {
                return 0;
            }
        }

        public void setGrName(String grName) {
            this.grName = grName;
        }

        /**
         * Prefers the localized name keyed by the group number. Otherwise strips HTML from the raw
         * name, e.g. "A &amp; B" becomes "A & B".
         */
        public String getGrName() {
            // The number in grNumber is the lookup key, and grName is also passed, so the helper
            // gets the raw name along with the key.
            String grNameMulti = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", grNumber, grName);
            if (TextUtils.isEmpty(grNameMulti)) {
                return Html.fromHtml(grName).toString();
            } else {
                return grNameMulti;
            }
        }

        public String getGrImage() {
            return grImage;
        }

        public String getGrImage2() {
            return grImage2;
        }

        public String getGrImage3() {
            return grImage3;
        }

        public String getGrImage4() {
            return grImage4;
        }

        public String getGrGdInfo() {
            // Falls back to the group number when no separate info string is present, e.g. an
            // empty "GR_GDInfo" with "GR_Number" "12" gives "12".
            return (!TextUtils.isEmpty(grGdInfo)) ? grGdInfo : grNumber;
        }

        /**
         * 더미카테고리 정보
         */
        @SerializedName("DummyCategory")
        private List<DummyCategoryData> dummyCategoryList;

        public List<DummyCategoryData> getDummyCategoryList() {
            return dummyCategoryList;
        }
    }

    public static class GdlcData {
        @SerializedName("GDLC_Code")
        private String gdlcCode;

        @SerializedName("GDLC_Name")
        private String gdlcName;

        @SerializedName("GDLC_Image")
        private String gdlcImage;

        @SerializedName("GR_Name")
        private String grName;

        @SerializedName("GR_Number")
        private String grNumber;

        @SerializedName("ConnectURL")
        private String connectUrl;

        @SerializedName("SubCategory")
        private List<GdmcData> gdmcList;

        /**
         * UI expand state for this entry. Callers set it through setGrOpen, and it starts false.
         */
        private boolean isGrOpen;

        /**
         * Returns the string "0" for a missing or empty number, unlike GroupData.getGrNumber,
         * which returns the int 0.
         */
        public String getGrNumber() {
            return !TextUtils.isEmpty(grNumber) ? grNumber : "0";
        }

        public String getGrName() {
            return grName;
        }

        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getGdlcName() {
            // Looked up by category code, with the raw name passed to the helper alongside it.
            // GdmcData.getGdmcName follows the same pattern.
            return LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdlcCode, gdlcName);
        }

        public String getGdlcImage() {
            return gdlcImage;
        }

        public List<GdmcData> getGdmcList() {
            return gdmcList;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public boolean isGrOpen() {
            return isGrOpen;
        }

        public void setGrOpen(boolean grOpen) {
            isGrOpen = grOpen;
        }
    }

    public static class GdmcData {
        @SerializedName("GDMC_Code")
        private String gdmcCode;

        @SerializedName("GDMC_Name")
        private String gdmcName;

        /**
         * Selection state kept by callers through setSelected. It starts false.
         */
        private boolean isSelected;

        @SerializedName("SubCategory")
        private List<GdscData> gdscList;

        public String getGdmcCode() {
            return gdmcCode;
        }

        public String getGdmcName() {
            return LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdmcCode, gdmcName);
        }

        public List<GdscData> getGdscList() {
            return gdscList;
        }

        public void setGdmcName(String gdmcName) {
            this.gdmcName = gdmcName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public static class GdscData {
        @SerializedName("GDSC_Code")
        private String gdscCode;

        @SerializedName("GDSC_Name")
        private String gdscName;

        public String getGdscCode() {
            return gdscCode;
        }

        /**
         * Returns the raw name without any language lookup, unlike the GDLC and GDMC name getters.
         */
        public String getGdscName() {
            return gdscName;
        }

        public void setGdscName(String gdscName) {
            this.gdscName = gdscName;
        }
    }


    public static class DummyCategoryData {

        @SerializedName("GR_Number")
        private String grNumber;

        @SerializedName("GR_Name")
        private String grName;

        @SerializedName("GDLC_Code")
        private String gdlcCode;

        @SerializedName("GDLC_Name_KR")
        private String gdlcNameKR;

        @SerializedName("GDLC_Name_EN")
        private String gdlcNameEN;

        @SerializedName("GDLC_Name_JP")
        private String gdlcNameJP;

        @SerializedName("GDLC_Name_ZH_CN")
        private String gdlcNameZHCN;

        @SerializedName("GDLC_Name_MY")
        private String gdlcNameMY;

        @SerializedName("GDLC_NAME_MULTILANG")
        private String gdlcNameMultilang;

        /**
         * Built lazily from gdlcNameMultilang by getNameMultiLang, which reads it on later calls
         * instead of parsing again.
         */
        private HashMap<String, String> groupNameMultiLangMap;

        @SerializedName("GDLC_Name_ID")
        private String gdlcNameID;

        @SerializedName("ConnectURL")
        private String connectUrl;


        public String getGdlcCode() {
            return gdlcCode;
        }

        /**
         * App 언어설정에 따른 카테고리 이름 설정
         */
        public String getName(Context context) {

            // Tries the embedded multi-language map first, using the web language code from
            // LanguageDataHelper.
            String categoryName = getNameMultiLang(LanguageDataHelper.getInstance().getLangCodeForWeb());

            if (TextUtils.isEmpty(categoryName)) {
                // Used only when the map gave nothing. Selection then depends on the app language
                // type stored in DefaultDataManager.
                String apLangCode = DefaultDataManager.getInstance(context).getLanguageType();

                if (apLangCode.equals("ko")) {
                    categoryName = gdlcNameKR;
                } else if (apLangCode.equals("en")) {
                    categoryName = gdlcNameEN;
                } else if (apLangCode.equals("ja")) {
                    categoryName = gdlcNameJP;
                } else if (apLangCode.equals("zh-cn")) {
                    categoryName = gdlcNameZHCN;
                } else if (apLangCode.equals("zh-hk")) {
                    categoryName = gdlcNameZHCN;
                } else if (apLangCode.equals("id")) {
                    categoryName = gdlcNameID;
                }

                // Languages with no dedicated field, such as "th" or "de", end up here, as does a
                // blank localized field. Both fall back to the English name.
                if (TextUtils.isEmpty(categoryName)) {
                    categoryName = gdlcNameEN;
                }
            }
            return categoryName;
        }

        /**
         * 다국어 리소스 사용
         */
        public String getNameMultiLang(String languageCode) {

            //대문자로 변환한 국가 코드
            String UpperCaseLangCode;
            //국가 코드순서대로 카테고리 이름 제공
            String[] languageCodes = {languageCode, "default"};
            String productNameString = "";

            // Parses only while no map is cached. If gdlcNameMultilang is empty, the map stays
            // null and this check runs again on the next call.
            if (groupNameMultiLangMap == null) {
                if (!TextUtils.isEmpty(gdlcNameMultilang)) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    groupNameMultiLangMap = gson.fromJson(gdlcNameMultilang, type);
                }
            }

            if (groupNameMultiLangMap != null) {
                //languageCodes의 국가 코드 순으로 카테고리 이름을 뽑아 낸다
                for (String code : languageCodes) {
                    UpperCaseLangCode = getUpperCaseLangCode(code);
                    productNameString = groupNameMultiLangMap.get(UpperCaseLangCode);
                    if (!TextUtils.isEmpty(productNameString)) {
                        return productNameString;
                    }
                }
            }
            // Reached when no value was found. It gives "" when no map exists, or the result of
            // the "DEFAULT" lookup, which may be null or empty. getName treats both as empty.
            return productNameString;
        }

        /**
         * WebLangCode 형태의 국가 코드를 다국어 리소스에서 사용하기 위해 대문자 형태로 바꿔준다.
         */
        public String getUpperCaseLangCode(String langCode) {

            if (!TextUtils.isEmpty(langCode)) {
                // Only Chinese codes have their hyphen replaced, so "zh-hk" becomes "ZH_HK" while
                // other codes keep any hyphen they contain.
                if (langCode.contains("zh-")) {
                    langCode = langCode.replace("-", "_");
                }
            } else {
                langCode = "";
            }
            // A null or empty code becomes "", which uppercases to "". A plain code like "ja"
            // becomes "JA".
            return langCode.toUpperCase();
        }

        public String getGrNumber() {
            return grNumber;
        }

        public String getGrName() {
            return grName;
        }

        public String getConnectUrl() {
            return connectUrl;
        }
    }


}
