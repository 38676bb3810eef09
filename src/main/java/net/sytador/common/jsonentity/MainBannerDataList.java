/*
 * Holds the banner data for the main screen and a section string of comma-separated counts that
 * sets how many banners of each kind to show. The first number sets the Q-special premium banner
 * size and the second sets the admin banner size. A missing, empty or non-positive number falls
 * back to 8 and 2.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.MainDataPresenter;

public class MainBannerDataList implements MainDataPresenter.MainDatable {
    @SerializedName(value = "section")
    private String  section;

    @SerializedName(value = "ALL")
    private BannerDataList   mDataList;

    public String getSection() {
        return section;
    }

    public BannerDataList getDataList() {
        return mDataList;
    }

    public int getQspecialPremiumBannerSize() {
        if( !TextUtils.isEmpty(section)) {
            String[] sectionList = section.split(",");
            if(sectionList.length > 0 && !TextUtils.isEmpty(sectionList[0])) {
                // Example: "5,3" gives 5 and "0,3" gives 8. Non-numeric text, including
                // surrounding spaces, throws NumberFormatException.
                int count = Integer.parseInt(sectionList[0]);
                return (count <= 0) ? 8 : count;
            }
        }
        return 8;
    }

    public int getAdminBannerSize() {
        if( !TextUtils.isEmpty(section)) {
            // String.split drops trailing empty strings, so "5," yields one element and the size
            // falls back to 2.
            String[] sectionList = section.split(",");

            if(sectionList.length > 1 && !TextUtils.isEmpty(sectionList[1])) {
                int count = Integer.parseInt(sectionList[1]);
                return ( count <= 0) ? 2 : count;
            }
        }
        return 2;
    }
}
