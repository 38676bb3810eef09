/*
 * Holds the group-buy section of a response as Gson fills it: banners, a plus item list, a regular
 * item list, keyword banner text, counts and recommended items. The main-screen helpers combine
 * the plus and regular lists in different ways. One merges regular items into the stored plus
 * list, and the others build new lists on each call. Counts and flags arrive as text and their
 * getters turn them into int or boolean.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupBuyInfo extends JsonBaseObject {

    @SerializedName("TopBannerList")
    private List<GroupBuyBanner> mTopBannerList;
    @SerializedName("GroupBuyPlusItemList")
    private MobileAppDealItems mPlusItemList;
    @SerializedName("GroupBuyItemList")
    private MobileAppDealItems mItemList;
    @SerializedName("BottomBannerList")
    private List<DailyDealInfo.Banner> mBottomBannerList;
    @SerializedName("KeywordBanner")
    private String mKeywordBanner;
    @SerializedName("KeywordBannerLandingURL")
    private String mKeywordBannerUrl;
    @SerializedName("ItemCount")
    private int mItemCount;
    @SerializedName("PlusItemCount")
    private String plusItemCount;
    @SerializedName("is_all_re_search")
    private String researchAllYN;

    @SerializedName("RecommendItems")
    private List<SytadorSearchAPIResult> recommendItems;

    /**
     * Stays 0 until writeCreateTime runs, unless the JSON supplied it. It has no SerializedName,
     * so Gson reads and writes it under its own field name.
     */
    private long createdTimeMs;

    /**
     * Gson skips transient fields, so every deserialized object starts unmerged; only
     * getMainPlusItemList sets this.
     */
    private transient boolean mPlusMerged;


    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public List<GroupBuyBanner> getTopBannerList() {
        return mTopBannerList;
    }

    public  MobileAppDealItems getPlusItemList () {
        return mPlusItemList;
    }

    /**
     * Works on the stored list, not a copy. A missing plus list is created and kept. When it holds
     * fewer than 6 items, all regular items are appended to it once, so getPlusItemList then returns
     * the merged list.
     */
    public MobileAppDealItems getMainPlusItemList() {
        if(mPlusItemList == null)
            mPlusItemList = new MobileAppDealItems();

        // Example: 4 plus items and 10 regular items give 14 and set the flag, so a second call
        // returns those 14 without appending again. With 6 or more plus items, or no regular list,
        // the flag stays false and a later call checks again, for instance after setItemList.
        if(!mPlusMerged && mPlusItemList.size() < 6 && mItemList != null) {
            mPlusItemList.addAll(mItemList);
            mPlusMerged = true;
        }

        return mPlusItemList;
    }

    /**
     * Builds a new list on each call: the plus items, then all regular items only when fewer than
     * 3 plus items were copied. Example: 2 plus and 5 regular give 7, and 3 plus give just those
     * 3. It reads the stored plus list, so once getMainPlusItemList has merged, the regular items
     * are already inside it.
     */
    public MobileAppDealItems getMainGroupBuyTopList() {
        MobileAppDealItems mainTopData = new MobileAppDealItems();
        if( mPlusItemList != null && mPlusItemList.size() >0) {
            mainTopData.addAll(mPlusItemList);
        }

        if( mainTopData.size() < 3 && mItemList != null&& mItemList.size() >0) {
            MobileAppDealItems data = new MobileAppDealItems();
            data.addAll(mItemList);
            mainTopData.addAll(data);
        }

        return mainTopData;
    }

    /**
     * Returns a new copy of the regular items, empty rather than null when the list is missing, so
     * changes by callers leave the stored list as it is.
     */
    public MobileAppDealItems getMainGroupBuyBottomList() {
        MobileAppDealItems mainBottomData = new MobileAppDealItems();
        if( mItemList != null&& mItemList.size() >0)  mainBottomData.addAll(mItemList);

        return mainBottomData;
    }


    public MobileAppDealItems  getItemList () {
        return mItemList;
    }

    /**
     * Replaces the list by reference and does not reset mPlusMerged, so items already merged into
     * the plus list stay there.
     */
    public void setItemList(MobileAppDealItems list) {
        mItemList = list;
    }


    public List<DailyDealInfo.Banner> getBottomBannerList() {
        return mBottomBannerList;
    }

    public String getKeywordBanner() {
        return mKeywordBanner;
    }

    public String getKeywordBannerUrl() {
        return mKeywordBannerUrl;
    }

    public int getItemCount() { return mItemCount; }

    /**
     * Null or empty text gives 0; any other text is parsed on every call, and non-numeric text
     * throws NumberFormatException.
     */
    public int getPlusItemCount() {
        return TextUtils.isEmpty(plusItemCount) ? 0 : Integer.parseInt(plusItemCount);
    }

    public List<SytadorSearchAPIResult> getRecommendItems() {
        return recommendItems;
    }


    public static class GroupBuyBanner {
        @SerializedName("BannerImage")
        private String mBannerImage;
        @SerializedName("BannerImageLinkURL")
        private String mBannerImageUrl;
        @SerializedName("TargetGender")
        private String mTargetGender;
        @SerializedName("HTML")
        private String mHTML;

        public String getBannerImage() {
            return mBannerImage;
        }
        public String getBannerImageUrl() {
            return mBannerImageUrl;
        }
        public String getTargetGender() { return mTargetGender; }
        public String getHTML() { return mHTML; }


        public void setmBannerImage(String bannerImage) {
            this.mBannerImage = bannerImage;
        }

        public void setmBannerImageUrl(String bannerImageUrl) {
            this.mBannerImageUrl = bannerImageUrl;
        }

        public void setmTargetGender(String targetGender) {
            this.mTargetGender = targetGender;
        }
    }

    /**
     * Matches "Y" ignoring case; null or any other value gives false.
     */
    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase(researchAllYN);
    }

}
