/*
 * Keeps an in-memory map of wished goods, keyed by goods code and holding an auction number, so
 * screens can check an item's wish state without another request. One shared instance is created
 * lazily and registered on the event bus. A login refresh event makes it ask CommWebViewHolder to
 * fetch today's wish goods again. setWishItemDataMap rebuilds the map from TodayViewDataManager,
 * add and remove change single entries, and both isWishItem overloads require the stored auction
 * number to match, with empty auction numbers normalised to "0" on every path.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodayWishData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * <pre>
 * Today's wish data helper
 * </pre>
 */

public class WishDataHelper {

    /**
     * Created on the first getInstance call; later calls return this same object and ignore the
     * context they pass.
     */
    private static WishDataHelper sInstance;
    /**
     * The context from the first caller is kept and used for every later lookup and fetch.
     */
    private Context mContext;
    //goodscode, auctionno
    private Map<String, String> mWishItemList;

    private WishDataHelper(Context context) {
        mContext = context;
        mWishItemList = new HashMap<String, String>();

        // Registering lets EventBus deliver QshoppingEventObj posts to onEvent.
        EventBus.getDefault().register(this);
    }

    public static WishDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WishDataHelper(context);
        }

        return sInstance;
    }

    /**
     * Only the method name "refresh_login_info" triggers work; the fetch result is ignored by the
     * callback.
     */
    public void onEvent(QshoppingEventObj eventObj) {

        if (eventObj.getmEventMethodName().equals("refresh_login_info")) {
            CommWebViewHolder.getTodaysWishGoodsList(mContext, new ResultListenerCallback() {
                @Override
                public void onResult(final String result) {
                    //Do Nothing....
                }
            });
        }
    }

    /**
     * Clears the map, then refills it with at most 100 goods codes. A duplicate code overwrites
     * its earlier entry without growing the map, so for 150 distinct items only the first 100 are
     * kept.
     */
    public void setWishItemDataMap() {
        if (mWishItemList != null) {
            TodayWishData todaysWishItemList = TodayViewDataManager.getInstance(mContext).getTodaysWishItemList();
            mWishItemList.clear();

            for (TodayWishData.TodaysWishItem item : todaysWishItemList) {
                if (mWishItemList.size() < 100) {
                    // A missing auction number is stored as "0", so lookups that normalise the
                    // same way still match.
                    String auctionNo = "0";
                    if (!TextUtils.isEmpty(item.getAuctionNo())) {
                        auctionNo = item.getAuctionNo();
                    }
                    mWishItemList.put(item.getGd_no(), auctionNo);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * An empty goods code is ignored, and an existing entry for the code is replaced with the new
     * auction number.
     */
    public void addWishItemDataMap(String goodsCode, String auctionNo) {
        if (mWishItemList != null) {
            if (!TextUtils.isEmpty(goodsCode)) {
                if (TextUtils.isEmpty(auctionNo)) {
                    auctionNo = "0";
                }
                mWishItemList.put(goodsCode, auctionNo);
            }
        }
    }

    /**
     * Removes only when the stored auction number equals the given one after normalising. If "0"
     * is stored, remove(code, null) deletes the entry, but remove(code, "12") leaves it.
     */
    public void removeWishItemDataMap(String goodsCode, String auctionNo) {
        if (mWishItemList != null && mWishItemList.containsKey(goodsCode)) {
            if (!TextUtils.isEmpty(goodsCode)) {
                if (TextUtils.isEmpty(auctionNo)) {
                    auctionNo = "0";
                }

                if (auctionNo.equals(mWishItemList.get(goodsCode)))
                    mWishItemList.remove(goodsCode);
            }
        }
    }

    /**
     * The item's auction number is turned into text with String.valueOf and must equal the stored
     * string exactly; a goods code not in the map returns false.
     */
    public boolean isWishItem(SytadorSearchAPIResult checkItem) {
        if (mWishItemList != null) {
            if (mWishItemList.containsKey(checkItem.getGdNo())) {
                String auctionNo = String.valueOf(checkItem.getAuctionNo());
                if (TextUtils.isEmpty(auctionNo)) {
                    auctionNo = "0";
                }

                if (auctionNo.equals(mWishItemList.get(checkItem.getGdNo())))
                    return true;
                else
                    return false;
            }
        }

        return false;
    }

    /**
     * With ("A1", "0") stored, isWishItem("A1", "") and isWishItem("A1", "0") give true,
     * isWishItem("A1", "5") gives false, and any other code gives false.
     */
    public boolean isWishItem(String goodsCode, String auctionNo) {
        if (mWishItemList != null) {
            if (mWishItemList.containsKey(goodsCode)) {
                if (TextUtils.isEmpty(auctionNo)) {
                    auctionNo = "0";
                }

                if (auctionNo.equals(mWishItemList.get(goodsCode)))
                    return true;
                else
                    return false;
            }
        }


        return false;
    }

    /**
     * Empties the map but keeps the instance and its event bus registration.
     */
    public void clearWishItemData() {
        if (mWishItemList != null) {
            mWishItemList.clear();
        }
    }
}
