/*
 * Holds a time-sale response filled by Gson. It carries banner data, an ongoing deal group and two
 * upcoming groups with their time strings, recommended items and paging values. createdTimeMs does
 * not come from JSON: writeCreateTime stamps it and getCreatedTimeMs returns it, and it reads 0
 * until stamped. globalTimeSaleTime packs two comma-separated parts, which getGlobalTimeSaleTime
 * and getGlobalTime read separately.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSaleInfo extends JsonBaseObject {

    @SerializedName("BannerImageLinkURL")
    private String bannerImageLinkUrl;

    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("BottomBannerList")
    private List<DailyDealInfo.Banner> bottomBannerList;

    @SerializedName("Ongoing")
    private MobileAppDealItems onGoing;

    @SerializedName("Upcoming1")
    private MobileAppDealItems upComing1;

    @SerializedName("Upcoming2")
    private MobileAppDealItems upComing2;

    @SerializedName("is_all_re_search")
    private String researchAllYN;

    // 생성시간.
    private long createdTimeMs;

    @SerializedName("OngoingTime")
    private String onGoingTime;
    @SerializedName("Upcoming1Time")
    private String upComing1Time;
    @SerializedName("Upcoming2Time")
    private String upComing2Time;

    @SerializedName("RecommendItems")
    private List<SytadorSearchAPIResult> recommendItems;

    @SerializedName("GlobalTimeSaleTime")
    private String globalTimeSaleTime;

    @SerializedName("TotalPageCount")
    private String totalPagecount;

    @SerializedName("PageSize")
    private String pageSize;

    /**
     * Stores the current epoch time in milliseconds, overwriting any earlier stamp.
     */
    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    /**
     * Writes the same field as setOnGoing, so either setter replaces the parsed Ongoing group.
     */
    public void setOnGoingItem(MobileAppDealItems item) {
        this.onGoing = item;
    }

    public MobileAppDealItems getOnGoing() {
        return onGoing;
    }

    public void setOnGoing(MobileAppDealItems onGoing) {
        this.onGoing = onGoing;
    }

    public MobileAppDealItems getUpComing1() {
        return upComing1;
    }

    public MobileAppDealItems getUpComing2() {
        return upComing2;
    }

    public String getOnGoingTime() {
        return onGoingTime;
    }

    public String getUpComing1Time() {
        return upComing1Time;
    }

    public String getUpComing2Time() {
        return upComing2Time;
    }

    /**
     * Returns the first comma part only when there are at least two parts. "abc,Y" gives "abc",
     * while "abc" or "abc," gives null, because String.split drops a trailing empty part.
     */
    public String getGlobalTimeSaleTime(){
        if(!TextUtils.isEmpty(globalTimeSaleTime)){
            String[] dataList = globalTimeSaleTime.split(",");
            if(dataList.length >= 2)
                return dataList[0];
            else
                return null;
        }else{
            return null;
        }
    }

    public String getBannerImageLinkUrl() {
        return bannerImageLinkUrl;
    }

    public String getBannerImage() {
        return bannerImage;
    }
    public List<DailyDealInfo.Banner> getBottomBannerList(){
        return bottomBannerList;
    }

    /**
     * Defaults to 150 when the value is null or empty. Non-numeric text makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getPageSize() {
        return TextUtils.isEmpty( pageSize ) ? 150
                : Integer.parseInt( pageSize );
    }

    public String getTotalPagecount() {
        return totalPagecount;
    }

    /**
     * Checks the second comma part for an exact "Y". "abc,Y" gives true, "abc,y" gives false, and
     * "abc," gives false because split leaves only one part.
     */
    public boolean getGlobalTime() {
        if (!TextUtils.isEmpty(globalTimeSaleTime)) {
            String[] dataList = globalTimeSaleTime.split(",");
            if (dataList.length >= 2)
                return "Y".equals(dataList[1]);
            else
                return false;
        } else {
            return false;
        }
    }

    public List<SytadorSearchAPIResult> getRecommendItems(){
        return recommendItems;
    }

    /**
     * Case-insensitive, so "y" also counts. Null or a missing key gives false.
     */
    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase( researchAllYN );
    }
}
