/*
 * Parses the stored string once in the constructor. getTargetIntent matches the uri host,
 * case-insensitively, to an activity and puts the query values or the whole uri string that screen
 * needs into extras. startRestoreActivity tries that native intent first and otherwise opens the
 * same string as a url, so any uri the switch does not know ends up on the web path.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;

/**
 * A page uri as written by PageWritable.getPageUri() (e.g. "qoo10://searchtotal?search_str=bag"),
 * turned back into the intent that opens that screen again.
 */
public class PageUri {

    private static final String SCHEME = "qoo10";

    private final String mUriString;
    private final Uri mUri;

    public PageUri(String uri) {
        mUriString = uri;
        mUri = Uri.parse(uri);
    }

    /**
     * @return the intent of the native screen the uri names, or null for a web url or an unknown
     * page
     */
    public Intent getTargetIntent(Context context) {
        // The null-host test comes before toLowerCase below, so a uri without a host returns null
        // instead of throwing.
        if (!SCHEME.equalsIgnoreCase(mUri.getScheme()) || mUri.getHost() == null) {
            return null;
        }

        Intent intent;
        // Lowercased, so "SearchTotal" and "searchtotal" open the same screen.
        switch (mUri.getHost().toLowerCase()) {
            case "home":
                intent = new Intent(context, ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back a main screen already in the task and
                // closes those above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case "category":
                intent = new Intent(context, CategoryActivity.class);
                break;
            case "searchcategory":
                intent = new Intent(context, SearchCategoryActivity.class);
                // The whole uri string, not just its parameters, goes to getSearchRestoreData,
                // which builds the search info to restore.
                intent.putExtra(SearchInfo.KEY_SEARCH_INFO, AppUtils.getSearchRestoreData(mUriString));
                break;
            case "searchcategorygroup":
                intent = new Intent(context, GroupCategoryActivity.class);
                // group_code is passed under the extra key "groupPosition", as a string. A missing
                // parameter arrives as "".
                intent.putExtra("groupPosition", getParameter("group_code"));
                intent.putExtra("title", getParameter("title"));
                break;
            case "searchtotal":
                intent = new Intent(context, SearchTotalActivity.class);
                intent.putExtra(SearchTotalActivity.KEY_KEYWORD, getParameter("search_str"));
                intent.putExtra(SearchInfo.KEY_SEARCH_INFO, AppUtils.getSearchRestoreData(mUriString));
                break;
            case "searchimage":
                intent = new Intent(context, ImageSearchResultActivity.class);
                intent.putExtra(SearchInfo.KEY_SEARCH_INFO, AppUtils.getSearchRestoreData(mUriString));
                break;
            case "searchsection":
                intent = new Intent(context, SectionResultActivity.class);
                // This screen and the talk screen get the raw uri string unchanged.
                intent.putExtra("sectionSearchInfo", mUriString);
                break;
            case "shoppingtalk":
                intent = new Intent(context, ShoppingTalkActivity.class);
                intent.putExtra(ShoppingTalkActivity.URI_KEY, mUriString);
                break;
            case "bestseller":
                intent = new Intent(context, BestSellerActivity.class);
                break;
            case "todayssale":
                intent = new Intent(context, TodaysSaleActivity.class);
                break;
            case "timesale":
                intent = new Intent(context, TimeSaleActivity.class);
                break;
            case "dailydeal":
                intent = new Intent(context, DailyDealActivity.class);
                break;
            case "groupbuy":
                intent = new Intent(context, GroupBuyActivity.class);
                break;
            // A qoo10 uri with an unknown host also returns null, so startRestoreActivity opens it
            // as a url.
            default:
                return null;
        }
        return intent;
    }

    /**
     * Never returns null. A missing key gives "", so every extra set from it is a non-null string.
     */
    private String getParameter(String key) {
        String value = mUri.getQueryParameter(key);
        return value == null ? "" : value;
    }

    /**
     * Opens the page a history entry points to: a native screen for a page uri, otherwise the web
     * page of the url.
     */
    public static void startRestoreActivity(Context context, String uri) {
        Intent intent = new PageUri(uri).getTargetIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            // The string is passed unchanged, including a qoo10 uri with an unknown host.
            AppUtils.startActivityWithUrl(context, uri);
        }
    }
}
