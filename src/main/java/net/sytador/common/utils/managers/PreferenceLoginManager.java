/*
 * Keeps the signed-in user's data in two per-nation SharedPreferences files: a main file, and an
 * older file whose name adds "preferences" to the package name. The set methods write to the main
 * file, each with a synchronous commit. Most getters read the main file first; when it holds the
 * empty or default value, they read the old file, copy any value found into the main file, reset
 * it in the old file, and return the value re-read from the main file. Login info arrives
 * Base64-encoded, is decoded to JSON, stored as a string and parsed into LoginInfoData on each
 * read, with gender, adult flag and last delivery nation also split out into their own keys. One
 * shared instance is built from the service nation type read at construction, and newInstance
 * replaces it so that later getInstance calls use the files for the current nation.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

public class PreferenceLoginManager {
    /**
     * Main per-nation preference file, which the setters write and the getters read first.
     */
    private SharedPreferences mPref = null;
    /**
     * Older per-nation file, read as a fallback; values found there are moved into mPref and then
     * blanked or reset here.
     */
    private SharedPreferences mOldPref = null;

    /**
     * Shared instance; volatile so the double-checked locking in getInstance publishes a fully
     * built object.
     */
    private static volatile PreferenceLoginManager sLoginInstance;

    /**
     * Key names used in both preference files; the same keys exist in the main and old files,
     * which is what lets the getters copy values across.
     */
    class Constants {
        public static final String LOGIN_KEY_VALUE = "loginKeyValue";
        public static final String LOGIN_KEEP = "loginKeep";
        public static final String LOGIN_FIRST = "loginfirst";
        public static final String SIDE_MENU_SHARE_SHORT_URL = "side_menu_share_short_url";

        public static final String LAST_LOGIN_GENDER = "lastLoginGender";
        public static final String LAST_LOGIN_ADULT = "lastLoginAdult";
        public static final String LAST_DELIVERY_NATION = "lastDeliveryNation";

        public static final String LOGIN_INFO_JSON = "loginInfoJson";

        public static final String OLD_QCOIN_WALLET_ADDRESS = "oldQcoinWalletAddress";
        public static final String QCOIN_WALLET_ADDRESS = "qcoinWalletAddress";
    }

    // 미회원용 리턴 값들
    public static final String LAST_LOGIN_GENDER_NO_MEMBER = "";
    /**
     * The gender default is what getLastLoginGenderValue returns when neither file holds a gender,
     * and what it writes back into the old file after migrating.
     */
    public static final boolean LAST_LOGIN_ADULT_NO_MEMBER = false;

    /**
     * The service nation type is resolved once, so both file names are fixed for the life of this
     * instance and it keeps reading that nation's files.
     */
    private PreferenceLoginManager(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        mPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
        mOldPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName() + "preferences", serviceNationType),
                                                Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lazy creation; the context is used only on the first call, and later calls
     * return the existing instance whatever context is passed.
     */
    public static PreferenceLoginManager getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new PreferenceLoginManager(context);
                }
            }
        }

        return sLoginInstance;
    }

    /**
     * Builds a fresh instance and replaces the shared one on every call; callers holding the
     * previous instance keep its file handles, while later getInstance calls get the new ones.
     */
    public static PreferenceLoginManager newInstance(Context context) {
        synchronized (PreferenceLoginManager.class) {
            sLoginInstance = new PreferenceLoginManager(context);
        }

        return sLoginInstance;
    }

    /**
     * LoginInfo_Value 값 셋팅 *
     *
     * @param value
     */
    public void setLoginInfoValue(String value, boolean isLogin) {
        // Stays empty when Base64 decoding throws, so a bad value still leads to an empty JSON
        // string being stored below.
        String decode_json = "";
        try {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            decode_json = new String(data);
        } catch (Exception e) {
            CrashlyticsUtil.leftLoginJsonError(value, e.getLocalizedMessage());
        }

        // The login path derives gender, adult flag and last order nation from the decoded JSON
        // and stores them before the JSON itself.
        if (isLogin) {
            boolean adult = false;
            String gender = getGenderWithLoginInfoJSON(decode_json);
            adult = getAdultWithLoginInfoJSON(decode_json);
            // Read before setLastLoginValues overwrites the key, so the previous gender can still
            // be kept.
            String lastLoginGender = getLastLoginGenderValue();
            // 저장된 성별이 있으면 새 값이 M/F 일 때만 교체
            if (!TextUtils.isEmpty(lastLoginGender)) {
                // Example: stored "F" and JSON gender "U" keeps "F", while JSON gender "m"
                // replaces it with "m". When nothing is stored, the JSON value is used as is,
                // including the "U" default for blank or unparsable JSON.
                if (!"M".equalsIgnoreCase(gender) && !"F".equalsIgnoreCase(gender)) gender = lastLoginGender;
            }

            String lastOrderNationCd = getLastDeliveryNationCdJSON(decode_json);

            setLastLoginValues(gender, adult);
            setLastDeliveryNationCd(lastOrderNationCd);
        } else {
            // The logged-out path keeps the stored gender, clears the adult flag and blanks the
            // delivery nation.
            setLastLoginValues(getLastLoginGenderValue(), false);
            setLastDeliveryNationCd("");
        }

        SharedPreferences.Editor editor = mPref.edit();

        // Stored even when empty; an empty value makes later reads fall back to whatever login
        // JSON the old file still holds.
        editor.putString(Constants.LOGIN_INFO_JSON, decode_json);
        editor.commit();

        // Posted after the commit, so listeners that read the preferences see the new JSON.
        EventBusPostHelper.postEvent("refresh_login_info");

        // A JSON parse failure here is reported with the raw Base64 value and the error message;
        // the JSON already written above stays as it is.
        try {
            Gson gson = new Gson();
            LoginInfoData info = gson.fromJson(decode_json, LoginInfoData.class);
        } catch (Exception e) {
            CrashlyticsUtil.leftLoginJsonError(value, e.getLocalizedMessage());
        }
    }


    /**
     * LoginKeyValue를 반환함 *
     *
     * @return
     */
    public String getLoginKeyValue() {

        // Fallback: if the main file has no key, the old file's key is copied through
        // setLoginKeyValue, blanked in the old file and re-read from the main file. If both are
        // empty, "" is returned.
        String loginKeyValue = mPref.getString(Constants.LOGIN_KEY_VALUE, "");

        if (TextUtils.isEmpty(loginKeyValue)) {

            loginKeyValue = mOldPref.getString(Constants.LOGIN_KEY_VALUE, "");

            if (!TextUtils.isEmpty(loginKeyValue)) {
                setLoginKeyValue(loginKeyValue);

                SharedPreferences.Editor editorOld = mOldPref.edit();
                editorOld.putString(Constants.LOGIN_KEY_VALUE, "");
                editorOld.commit();

                loginKeyValue = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }
        return loginKeyValue;
    }

    /**
     * LoginKeyValue 셋팅 *
     *
     * @param value
     */
    public void setLoginKeyValue(String value) {

        SharedPreferences.Editor editor = mPref.edit();

        editor.putString(Constants.LOGIN_KEY_VALUE, value);
        editor.commit();
    }

    /**
     * Blanks the key and the login JSON in the old file so that the getters' fallback stops
     * finding them; the main file is not touched.
     */
    public void clearLoginInfoForOld() {
        SharedPreferences.Editor editor = mOldPref.edit();
        editor.putString(Constants.LOGIN_KEY_VALUE, "");
        editor.putString(Constants.LOGIN_INFO_JSON, "");
        editor.commit();
    }

    /**
     * LoginKeep을 반환함 *
     *
     * @return
     */
    public boolean isKeepLogin() {
        // True is the default in both files, so only an explicit false counts. Example: main unset
        // and old false gives false, copies false into main and resets old to true. Main false
        // returns false without reading old. Explicit true in main with false in old also yields
        // false.
        boolean flag = mPref.getBoolean(Constants.LOGIN_KEEP, true);
        if (flag) {
            flag = mOldPref.getBoolean(Constants.LOGIN_KEEP, true);
            if (!flag) {
                setKeepLogin(flag);

                SharedPreferences.Editor editorOld = mOldPref.edit();
                editorOld.putBoolean(Constants.LOGIN_KEEP, true);
                editorOld.commit();

                flag = mPref.getBoolean(Constants.LOGIN_KEEP, true);
            }
        }
        return flag;
    }

    /**
     * LoginKeep 셋팅 *
     */
    public void setKeepLogin(boolean value) {
        SharedPreferences.Editor editor = mPref.edit();

        editor.putBoolean(Constants.LOGIN_KEEP, value);
        editor.commit();
    }


    /**
     * LoginKeyValue 셋팅 *
     *
     * @param value
     */
    public void setLoginKeyValue(String value, boolean keep) {
        // Writes the key and the keep flag in one commit, so both change together.
        SharedPreferences.Editor editor = mPref.edit();

        editor.putString(Constants.LOGIN_KEY_VALUE, value);
        editor.putBoolean(Constants.LOGIN_KEEP, keep);
        editor.commit();
    }

    /**
     * 마지막 로그인 성별 값 반환
     *
     * @return
     */
    public String getLastLoginGenderValue() {

        // Same move-from-old-file fallback as the login key, using the empty gender default as the
        // "not set" marker on both sides.
        String lastLoginGender = mPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);

        if (TextUtils.isEmpty(lastLoginGender)) {

            lastLoginGender = mOldPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);

            if (!TextUtils.isEmpty(lastLoginGender)) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putString(Constants.LAST_LOGIN_GENDER, lastLoginGender);
                edit.commit();

                SharedPreferences.Editor editOld = mOldPref.edit();
                editOld.putString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
                editOld.commit();

                lastLoginGender = mPref.getString(Constants.LAST_LOGIN_GENDER, LAST_LOGIN_GENDER_NO_MEMBER);
            }
        }
        return lastLoginGender;
    }

    /**
     * Overwrites gender and adult flag together; the delivery nation and login JSON are left
     * alone.
     */
    public void setLastLoginValues(String gender, boolean adult) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAST_LOGIN_GENDER, gender);
        editor.putBoolean(Constants.LAST_LOGIN_ADULT, adult);
        editor.commit();
    }

    /**
     * 마지막 로그인 성별 값 보정용
     */
    public void setGenderValue(String gender) {
        // Changes only the gender, leaving the stored adult flag as it is.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAST_LOGIN_GENDER, gender);
        editor.commit();
    }

    /**
     * 마지막 주문한 국가 셋팅 *
     */
    public void setLastDeliveryNationCd(String nationCd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAST_DELIVERY_NATION, nationCd);
        editor.commit();
    }

    public String getLastDeliveryNationCd() {

        // Empty in main and non-empty in old: the code copies the value to main, blanks it in old
        // and re-reads main; otherwise it returns main's value or "".
        String nationCd = mPref.getString(Constants.LAST_DELIVERY_NATION, "");

        if (TextUtils.isEmpty(nationCd)) {

            nationCd = mOldPref.getString(Constants.LAST_DELIVERY_NATION, "");

            if (!TextUtils.isEmpty(nationCd)) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LAST_DELIVERY_NATION, nationCd);
                editor.commit();

                SharedPreferences.Editor editorOld = mOldPref.edit();
                editorOld.putString(Constants.LAST_DELIVERY_NATION, "");
                editorOld.commit();

                nationCd = mPref.getString(Constants.LAST_DELIVERY_NATION, "");
            }
        }

        return nationCd;
    }

    /**
     * 성인여부 셋팅 *
     *
     * @param yn
     */
    public void setAdultValue(String yn) {
        SharedPreferences.Editor editor = mPref.edit();
        // Only the exact string "Y" stores true; "y", "N", null or anything else stores false.
        if ("Y".equals(yn)) editor.putBoolean(Constants.LAST_LOGIN_ADULT, true);
        else editor.putBoolean(Constants.LAST_LOGIN_ADULT, false);

        editor.commit();
        // Posted after the commit, so listeners read the new flag.
        EventBusPostHelper.postEvent("refresh_adult_info");
    }

    /**
     * 성인여부 반환
     *
     * @return
     */
    public String getLastLoginAdultValue() {
        // False is both the default and a real value, so the old file is checked whenever main
        // holds false, and only a true found there is migrated. Example: main false and old true
        // gives "Y" and resets old to false.
        boolean isAdult = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
        if (!isAdult) {
            isAdult = mOldPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);

            if (isAdult) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean(Constants.LAST_LOGIN_ADULT, isAdult);
                edit.commit();

                SharedPreferences.Editor editOld = mOldPref.edit();
                editOld.putBoolean(Constants.LAST_LOGIN_ADULT, false);
                editOld.commit();

                isAdult = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, false);
            }
        }

        if (isAdult) return "Y";

        return "N";
    }

    /**
     * Decodes and stores login JSON like setLoginInfoValue, but Base64 failures are ignored
     * silently, the gender from the JSON always replaces the stored one, the delivery nation is
     * not changed and no event is posted.
     */
    public void setLastLoginValue(String value, boolean isUserId) {
        String decode_json = "";
        try {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            decode_json = new String(data);
        } catch (Exception e) {
        }
        if (isUserId) {
            String gender = getGenderWithLoginInfoJSON(decode_json);
            boolean adult = getAdultWithLoginInfoJSON(decode_json);

            setLastLoginValues(gender, adult);
        } else {
            // Without a user id, keeps the stored gender and clears the adult flag.
            String lastValue = getLastLoginGenderValue();
            setLastLoginValues(lastValue, false);
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_INFO_JSON, decode_json);
        editor.commit();
    }

    /**
     * Returns "U" for null or blank JSON, for JSON that parses to null and when parsing throws;
     * otherwise it returns what getGender gives.
     */
    private static String getGenderWithLoginInfoJSON(String JSON) {
        String gender = "U";
        if (JSON == null || JSON.trim().equals("")) return gender;

        Gson gson = new Gson();
        try {
            LoginInfoData loginInfoData = gson.fromJson(JSON, LoginInfoData.class);
            if (loginInfoData == null) return gender;

            gender = loginInfoData.getGender();
        } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
            e.printStackTrace();
        }

        return gender;
    }

    /**
     * False for null, blank, null-parsing or unparsable JSON; otherwise the parsed isAdult value.
     */
    private static boolean getAdultWithLoginInfoJSON(String JSON) {
        boolean isAdult = false;

        if (JSON == null || JSON.trim().equals("")) return isAdult;

        Gson gson = new Gson();
        try {
            LoginInfoData loginInfoData = gson.fromJson(JSON, LoginInfoData.class);
            if (loginInfoData == null) return isAdult;

            isAdult = loginInfoData.isAdult();
        } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
            e.printStackTrace();
        }

        return isAdult;
    }

    /**
     * Empty string for null, blank, null-parsing or unparsable JSON; otherwise the parsed last
     * order nation code.
     */
    private static String getLastDeliveryNationCdJSON(String JSON) {
        String nationCd = "";

        if (JSON == null || JSON.trim().equals("")) return nationCd;

        Gson gson = new Gson();
        try {
            LoginInfoData loginInfoData = gson.fromJson(JSON, LoginInfoData.class);
            if (loginInfoData == null) return nationCd;

            nationCd = loginInfoData.getLastOrderNationCd();
        } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
            e.printStackTrace();
        }

        return nationCd;
    }


    /**
     * Applies the old-file fallback, then returns null when neither file holds JSON and also on a
     * syntax error, which isLogin treats as logged out.
     */
    public LoginInfoData getLoginInfoValue() {
        String value = mPref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(value)) {

            value = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");

            if (!TextUtils.isEmpty(value)) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LOGIN_INFO_JSON, value);
                editor.commit();

                SharedPreferences.Editor editorOld = mOldPref.edit();
                editorOld.putString(Constants.LOGIN_INFO_JSON, "");
                editorOld.commit();

                value = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        if (value.equals("")) return null;

        LoginInfoData loginInfoData = null;
        try {
            loginInfoData = gson.fromJson(value, LoginInfoData.class);
        } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
            e.printStackTrace();
        }
        return loginInfoData;
    }

    /**
     * Raw JSON string, unparsed, with the same fallback as getLoginInfoValue; "" when neither file
     * holds it.
     */
    public String getLoginInfoJson() {
        String value = mPref.getString(Constants.LOGIN_INFO_JSON, "");

        if (TextUtils.isEmpty(value)) {

            value = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");

            if (!TextUtils.isEmpty(value)) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(Constants.LOGIN_INFO_JSON, value);
                editor.commit();

                SharedPreferences.Editor editorOld = mOldPref.edit();
                editorOld.putString(Constants.LOGIN_INFO_JSON, "");
                editorOld.commit();

                value = mPref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        return value;
    }

    /**
     * Rebuilds the stored JSON from the parsed fields plus the new affiliate code. The stored
     * string becomes exactly these twelve keys, so any other keys, including the reviewer keys
     * written by setOpenAffiliateInfo, are not kept. Nothing is written when no login info is
     * stored.
     */
    public void setOpenAffiliateCode(String code) {
        LoginInfoData infoData = getLoginInfoValue();
        if (infoData == null) return;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", infoData.getUserEmail());
        jsonObject.addProperty("cust_nm", infoData.getUserName());
        jsonObject.addProperty("gender", infoData.getGender());
        jsonObject.addProperty("is_adult", infoData.isAdult());
        jsonObject.addProperty("buyer_gr", infoData.getUserGrade());
        jsonObject.addProperty("prime_club_yn", infoData.isPrimeClubUser());
        jsonObject.addProperty("member_kind", infoData.getMemberKind());
        jsonObject.addProperty("cust_img_path", infoData.getCustImgPath());
        jsonObject.addProperty("open_affiliate_code", code);
        jsonObject.addProperty("cust_ctg", infoData.getUserCtg());
        jsonObject.addProperty("cust_type", infoData.getCustType());
        jsonObject.addProperty("qpay_use_yn", infoData.getQpayUseYn());

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_INFO_JSON, jsonObject.toString());
        editor.commit();
    }

    /**
     * Same rebuild as setOpenAffiliateCode, with three reviewer keys taken from reviewJson.
     */
    public void setOpenAffiliateInfo(String code, String reviewJson) {
        Gson gson = new Gson();
        // Parsed outside any try, so a malformed reviewJson throws JsonSyntaxException to the
        // caller before anything is written. A null or empty one parses to null, and the method
        // returns without writing.
        LoginInfoData reviewerInfo = gson.fromJson(reviewJson, LoginInfoData.class);

        LoginInfoData infoData = getLoginInfoValue();
        if (infoData == null || reviewerInfo == null) return;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", infoData.getUserEmail());
        jsonObject.addProperty("cust_nm", infoData.getUserName());
        jsonObject.addProperty("gender", infoData.getGender());
        jsonObject.addProperty("is_adult", infoData.isAdult());
        jsonObject.addProperty("buyer_gr", infoData.getUserGrade());
        jsonObject.addProperty("prime_club_yn", infoData.isPrimeClubUser());
        jsonObject.addProperty("member_kind", infoData.getMemberKind());
        jsonObject.addProperty("cust_img_path", infoData.getCustImgPath());
        jsonObject.addProperty("open_affiliate_code", code);
        jsonObject.addProperty("reviwer_grade", reviewerInfo.getReviewerGrade()); //reviwer_grade :: 오타지만, 앱에서 저장하고 있는 값임 주의
        jsonObject.addProperty("reviwer_penname", reviewerInfo.getReviewerPanname()); //reviwer_penname :: 오타지만, 앱에서 저장하고 있는 값임 주의
        jsonObject.addProperty("reviwer_profile_img", reviewerInfo.getReviewerProfileImage());
        jsonObject.addProperty("cust_ctg", infoData.getUserCtg());
        jsonObject.addProperty("cust_type", infoData.getCustType());
        jsonObject.addProperty("qpay_use_yn", infoData.getQpayUseYn());

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LOGIN_INFO_JSON, jsonObject.toString());
        editor.commit();
    }

    /**
     * Kept only in the main file, and read without any old-file fallback.
     */
    public void setMainAffiliateShareInfo(String shortUrl) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SIDE_MENU_SHARE_SHORT_URL, shortUrl);
        editor.commit();
    }

    public String getMainAffiliateShareInfo() {
        return mPref.getString(Constants.SIDE_MENU_SHARE_SHORT_URL, "");
    }

    /**
     * Logged in means stored JSON exists in either file and parses; each call re-reads and
     * re-parses it.
     */
    public boolean isLogin() {
        LoginInfoData infoData = getLoginInfoValue();
        return infoData != null;
    }

    public boolean isSellerUser() {
        LoginInfoData infoData = getLoginInfoValue();
        return infoData != null && infoData.isSeller();
    }


    /**
     * Opens the two files of the nation named by strNation instead of this instance's nation and
     * applies the same migration. It writes directly rather than through setLoginKeyValue, which
     * would target this instance's file.
     */
    public String getOtherNationLoginKeyValue(Context context, String strNation) {

        SharedPreferences pref = null;
        SharedPreferences oldPref = null;

        pref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), ServiceNationType.get(strNation)),
                                            Context.MODE_PRIVATE);
        oldPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName() + "preferences", ServiceNationType.get(strNation)),
                                               Context.MODE_PRIVATE);

        String loginKeyValue = pref.getString(Constants.LOGIN_KEY_VALUE, "");

        if (TextUtils.isEmpty(loginKeyValue)) {
            loginKeyValue = oldPref.getString(Constants.LOGIN_KEY_VALUE, "");

            if (!TextUtils.isEmpty(loginKeyValue)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(Constants.LOGIN_KEY_VALUE, loginKeyValue);
                editor.commit();

                SharedPreferences.Editor editorOld = oldPref.edit();
                editorOld.putString(Constants.LOGIN_KEY_VALUE, "");
                editorOld.commit();

                loginKeyValue = pref.getString(Constants.LOGIN_KEY_VALUE, "");
            }
        }

        return loginKeyValue;
    }

    /**
     * Same fallback and parsing as getLoginInfoValue, but against the files of the nation given by
     * strNation.
     */
    public LoginInfoData getOtherNationLoginInfoValue(Context context, String strNation) {
        SharedPreferences pref = null;
        SharedPreferences oldPref = null;

        pref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName(), ServiceNationType.get(strNation)),
                                            Context.MODE_PRIVATE);
        oldPref = context.getSharedPreferences(PreferenceManager.getPreferenceName(context.getPackageName() + "preferences", ServiceNationType.get(strNation)),
                                               Context.MODE_PRIVATE);

        String value = pref.getString(Constants.LOGIN_INFO_JSON, "");
        if (TextUtils.isEmpty(value)) {

            value = oldPref.getString(Constants.LOGIN_INFO_JSON, "");

            if (!TextUtils.isEmpty(value)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(Constants.LOGIN_INFO_JSON, value);
                editor.commit();

                SharedPreferences.Editor editorOld = oldPref.edit();
                editorOld.putString(Constants.LOGIN_INFO_JSON, "");
                editorOld.commit();

                value = pref.getString(Constants.LOGIN_INFO_JSON, "");
            }
        }

        Gson gson = new Gson();
        if (value.equals("")) return null;

        LoginInfoData loginInfoData = null;
        try {
            loginInfoData = gson.fromJson(value, LoginInfoData.class);
        } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
            e.printStackTrace();
        }
        return loginInfoData;
    }

    /**
     * False when not logged in; otherwise the stored JSON is parsed a second time to read the
     * flag.
     */
    public boolean isQCoinMember() {
        if (isLogin()) {
            LoginInfoData infoData = getLoginInfoValue();
            return infoData.isQCoinMember();
        }
        return false;
    }

    /**
     * Wallet addresses live only in the main file; their getters have no old-file fallback and
     * return "" when unset.
     */
    public void setOldQcoinWalletAddress(String address) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.OLD_QCOIN_WALLET_ADDRESS, address);
        editor.commit();
    }

    public String getOldQcoinWalletAddress() {
        return mPref.getString(Constants.OLD_QCOIN_WALLET_ADDRESS, "");
    }

    public void setQcoinWalletAddress(String address) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.QCOIN_WALLET_ADDRESS, address);
        editor.commit();
    }

    public String getQcoinWalletAddress() {
        return mPref.getString(Constants.QCOIN_WALLET_ADDRESS, "");
    }
}
