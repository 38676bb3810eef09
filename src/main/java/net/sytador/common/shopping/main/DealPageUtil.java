/*
 * Static helpers that classify a deal page URL and map it to fixed string codes. A page is matched
 * by path through UriChecker.hasTargetPath: getDealPageType takes an existing checker, while
 * getRefererPageNoByUrl builds its own from a raw URL. The one-letter type returned by
 * getDealPageType feeds getTrackingCodeByPageType. Each lookup returns an empty string when
 * nothing matches.
 */
package net.sytador.common.shopping.main;

import net.sytador.qlibrary.utils.UriChecker;

public class DealPageUtil {
    /**
     * One-letter page type codes. getTrackingCodeByPageType switches on exactly these constants,
     * so new types need a case there.
     */
    public static final String TYPE_TIME_SALE = "T";
    public static final String TYPE_DAILY_DEAL = "D";
    public static final String TYPE_GROUP_BUY = "G";
    public static final String TYPE_QPRIME = "P";
    public static final String TYPE_REWARD = "R";
    /**
     * Intent extra keys, kept as constants so that sender and receiver use the same key strings.
     */
    public static final String INTENT_START_PAGE = "startPage";
    public static final String INTENT_SECTION_SEARCH = "sectionKeyword";
    public static final String INTENT_TOTAL_SEARCH = "keyword";
    public static final String INTENT_PAGE_TYPE = "pageType";
    public static final String INTENT_SECTION_SEARCH_INFO = "sectionSearchInfo";

    /**
     * Paths are tested in a fixed order and the first match wins. An unmatched URI yields "",
     * which getTrackingCodeByPageType also maps to "".
     */
    public static String getDealPageType(UriChecker uriChecker) {
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx")) {
            return TYPE_TIME_SALE;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx")) {
            return TYPE_DAILY_DEAL;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx")) {
            return TYPE_GROUP_BUY;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/express/prime.aspx")) {
            return TYPE_QPRIME;
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx")) {
            return TYPE_REWARD;
        }
        return "";
    }

    public static String getTrackingCodeByPageType(String type) {
        // A Java switch on a null String throws NullPointerException, so callers must pass a
        // non-null type, such as the "" fallback.
        switch (type) {
            case TYPE_TIME_SALE:
                return "2724";
            case TYPE_DAILY_DEAL:
                return "2725";
            case TYPE_GROUP_BUY:
                return "2726";
            case TYPE_QPRIME:
                return "2727";
            case TYPE_REWARD:
                return "2728";
            default:
                return "";
        }
    }

    public static String getRefererPageNoByUrl(String url) {
        // Uses the same five paths in the same order as getDealPageType, but returns a separate
        // set of codes. For example, a time sale URL gives "486" here and type "T" there.
        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/TimeSale.aspx")) {
            return "486";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/DailyDeal.aspx")) {
            return "482";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/Deal/GroupBuy.aspx")) {
            return "484";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/express/prime.aspx")) {
            return "2697";
        } else if (uriChecker.hasTargetPath("/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx")) {
            return "2390";
        }

        return "";
    }

}
