package net.sytador.common.jsonentity.pagelog;

import com.google.gson.annotations.SerializedName;

/**
 * Best seller page state kept in the page log, restored when the page is opened again.
 */
public class BestSellerPageData {

    @SerializedName("groupNo")
    private String groupNo;
    @SerializedName("gender")
    private String gender;

    public String getGroupNo() {
        return groupNo;
    }

    public String getGender() {
        return gender;
    }
}
