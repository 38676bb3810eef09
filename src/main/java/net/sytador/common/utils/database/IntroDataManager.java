/*
 * Stores intro-screen data per country in its own preferences file, through a lazily created
 * singleton. Each key joins a fixed prefix to the country code, so one file holds entries for many
 * countries side by side.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 인트로 정보 저장
 */
public class IntroDataManager {

    private SharedPreferences mPref;
    private static volatile IntroDataManager sInstance;

    public static final String INTRO_EXPIRE_DATE = "introExpireDate_";               //만료일자
    public static final String INTRO_LOADED_TIME = "introLoadedTime_";               //이미지 최신화 받은 시간
    public static final String INTRO_IMAGE_VERSION = "introImageVersion_";               //이미지 버전

    public static IntroDataManager getInstance(Context context) {
        if(sInstance == null) {
            synchronized (IntroDataManager.class) {
                if(sInstance == null) {
                    sInstance = new IntroDataManager(context);
                }
            }
        }
        return sInstance;
    }

    private IntroDataManager(Context context){
        // The file name is the package name plus "_Intro", so these keys are kept apart from
        // DefaultDataManager's file.
        mPref = context.getSharedPreferences(context.getPackageName() + "_Intro", Context.MODE_PRIVATE);
    }

    public void setIntroExpireDate(String countryCode, String expireDate) {
        SharedPreferences.Editor edit = mPref.edit();
        // Key example: the prefix with country code "SG" gives "introExpireDate_SG"; a null code
        // gives a key ending in "null".
        edit.putString(INTRO_EXPIRE_DATE + countryCode, expireDate);
        edit.commit();
    }

    public String getIntroExpireDate(String countryCode) {
        return mPref.getString(INTRO_EXPIRE_DATE + countryCode, "");
    }

    public void setIntroLoadedTime(String countryCode, long loadedTime) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putLong(INTRO_LOADED_TIME + countryCode, loadedTime);
        edit.commit();
    }

    public long getIntroLoadedTime(String countryCode) {
        // Returns 0 when no load time was stored for that country.
        return mPref.getLong(INTRO_LOADED_TIME + countryCode, 0);
    }

    public void setIntroImageVersion(String countryCode, String imageVersion) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(INTRO_IMAGE_VERSION + countryCode, imageVersion);
        edit.commit();
    }

    public String getIntroImageVersion(String countryCode) {
        return mPref.getString(INTRO_IMAGE_VERSION + countryCode, "");
    }
}
