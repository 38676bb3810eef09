/*
 * Base RecyclerView view holder for the shopping main screen. Subclasses override bindData and use
 * the helpers here to load images through the app-wide loader, open pages and check the last-login
 * gender. Navigation helpers send shopping-talk URIs to ShoppingTalkActivity and all other URIs to
 * a web activity, in some cases resetting or setting tracking data in preferences first. The
 * gender read at construction is cached, so isGenderChanged can detect a switch between binds.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public abstract class MainBaseRecyclerViewAdapter<ITEM> extends RecyclerView.ViewHolder {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Last-login gender seen by this holder, compared and refreshed by isGenderChanged.
     */
    protected String mCurrentGender = "";

    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
    }

    /**
     * No-op defaults, so subclasses override only the bindData form they use.
     */
    public void bindData(ITEM item) {

    }

    public void bindData(ITEM item, String title) {

    }

    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options);
    }

    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean isGif) {
        imageLoader.displayImage(getContext(), uri, imageView, options, isGif);
    }

    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, options, listener);
    }

    /**
     * Pages that UriChecker reports as shopping-talk pages open the native talk screen; every
     * other URI goes to the web activity.
     */
    protected void startWebActivity(Context context, String uri) {
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(context, uri);
        }
    }

    protected void startWebActivity(Context context, String uri, String title) {
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(context, uri, title);
        }
    }

    /**
     * When clearTracking is true, tracking data is reset to empty strings before navigating, so
     * the next page opens without earlier tracking values.
     */
    protected void startSideWebActivity(String uri, String title, boolean clearTracking) {
        if (clearTracking) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        }
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(getContext(), uri, title);
        }
    }

    /**
     * SG is checked before US. If neither nation matches, refCode stays null, TextUtils.isEmpty
     * skips the rewrite and the URI opens unchanged. Otherwise banner_no is added to the URI
     * through UriHelper.
     */
    protected void startGoodsPageFromQoobo(Context context, String uri) {
        String refCode = null;
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            refCode = "1824039";
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            refCode = "192335";
        }
        if (!TextUtils.isEmpty(refCode)) {
            UriHelper uriHelper = new UriHelper(uri);
            uriHelper.addParameter("banner_no", refCode, true);
            uri = uriHelper.getUri().toString();
        }
        startShoppingWebActivity(context, uri);
    }

    protected void startWebActivity(String uri, boolean clearTracking) {
        if (clearTracking) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        }
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(getContext(), uri);
        }
    }

    protected void startWebActivity(String uri, String title, boolean clearTracking) {
        if (clearTracking) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        }
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(getContext(), uri, title);
        }
    }

    /**
     * Stores a fixed tracking code together with the template number, then opens the URI as a new
     * task. The daily-deal variant below uses a plain activity start instead.
     */
    protected void startHomeTimeSaleFragWebActivity(String uri, String templatenumber) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2250", templatenumber);
        AppUtils.startNewTaskActivityWithUrl(getContext(), uri);
    }

    protected void startHomeDailyDealFragWebActivity(String uri, String templatenumber) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2300", templatenumber);
        AppUtils.startActivityWithUrl(getContext(), uri);
    }

    protected void startHomeGroupBuyFragWebActivity(String uri, String templatenumber) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2358", templatenumber);
        AppUtils.startNewTaskActivityWithUrl(getContext(), uri);
    }

    protected void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Saves the keyword in preferences and also passes it to the search screen as the keyword
     * extra.
     */
    protected void startSearchKeywordActivity(String keyword) {
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    protected void startShoppingTalkActivity(String uri) {
        Intent intent = new Intent(getContext(), ShoppingTalkActivity.class);
        intent.putExtra("URI", uri);
        getContext().startActivity(intent);
    }

    protected void startShoppingWebActivity(Context context, String uri) {
        AppUtils.startNewTaskActivityWithUrl(context, uri);
    }

    protected void startShoppingWebActivity(Context context, String pageUri, String trackingUri) {
        AppUtils.startUrlCheckActivityWithUrl(context, pageUri, trackingUri);
    }

    /**
     * Looks up views inside this holder's item view rather than the activity.
     */
    protected <T extends View> T findViewById(int layoutId) {
        return itemView.findViewById(layoutId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * Compares the current last-login gender with the cached one. On a difference the cache is
     * updated and true is returned, so a second call without another change returns false.
     */
    protected boolean isGenderChanged() {
        String currentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        if (!currentGender.equals(mCurrentGender)) {
            mCurrentGender = currentGender;
            return true;
        } else {
            return false;
        }
    }
    /**
     * Unlike isGenderChanged, this leaves the cached gender untouched.
     */
    protected boolean isGenderEqual(String oriGender) {
        String currentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        return (currentGender.equals(oriGender));
    }

    /**
     * Full width of the default display in pixels, read from WindowManager metrics rather than
     * from the item view's size.
     */
    protected int getDispWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void itemViewShow() {
        // Both visibility toggles are guarded by a null check. GONE also frees the item's layout
        // space, which INVISIBLE would not.
        if (itemView != null) itemView.setVisibility(View.VISIBLE);
    }

    public void itemViewGone() {
        if (itemView != null) itemView.setVisibility(View.GONE);
    }


    /**
     * Inflates the layout without attaching it to parent, and tags the view with index.
     */
    private View getInflatedView(int resourceId, ViewGroup parent, int index) {
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        view.setTag(index);
        return view;
    }

    /**
     * Parses count and formats it with digit grouping: "1234567" becomes "1,234,567" under a comma
     * locale. Null or non-numeric input falls back to 0 and shows "0".
     */
    protected String getDisplaycount(String count) {
        int count_int = 0;
        try {
            count_int = Integer.parseInt(count);
        } catch (Exception e) {
        }
        return String.format("%,d", count_int);
    }

}
