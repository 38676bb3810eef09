/*
 * Holds main banners grouped as all, male and female, and picks lists by the gender of the last
 * login stored in PreferenceLoginManager. The gender helpers read that value on each call through
 * the application context.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class MainBannerItemData {
    @SerializedName("ALL")
    private List<BannerDataItem> allList;
    @SerializedName("MALE")
    private List<BannerDataItem> maleList;
    @SerializedName("FEMALE")
    private List<BannerDataItem> femaleList;


    public List<BannerDataItem> getListByGender() {
        List<BannerDataItem> dataList;
        PreferenceLoginManager mgr = PreferenceLoginManager.getInstance(CommApplication.sAppContext);
        String gender = mgr.getLastLoginGenderValue();

        // Only "M" in either case selects the male list; null or any other value selects the
        // female list.
        if( "M".equalsIgnoreCase(gender) ) {
            dataList = maleList;
        } else {
            dataList = femaleList;
        }

        if(dataList == null) {
            dataList = new ArrayList<>();
        }
        // A stored list is returned by reference, so changes to it change this object; only the
        // fallback empty list is new and it is not kept.
        return dataList;
    }

    /**
     * Builds a new list holding a copy of the other gender's banners, empty when that list is
     * missing.
     */
    public List<BannerDataItem> getListByGenderReverse() {
        PreferenceLoginManager mgr = PreferenceLoginManager.getInstance(CommApplication.sAppContext);
        String gender = mgr.getLastLoginGenderValue();

        List<BannerDataItem> dataList = new ArrayList<>();

        if( "M".equalsIgnoreCase(gender) ) {                //성별 반대 DATA만 추출함
            if (femaleList != null) {
                dataList.addAll(femaleList);
            }
        } else {
            if (maleList != null) {
                dataList.addAll(maleList);
            }
        }

        return dataList;
    }

    /**
     * Female banners come before male ones, and the ALL list is not included.
     */
    public List<BannerDataItem> getTotalContents() {
        List<BannerDataItem> list = new ArrayList<>();

        if (femaleList != null) {
            list.addAll(femaleList);
        }
        if (maleList != null) {
            list.addAll(maleList);
        }

        return list;
    }
}
