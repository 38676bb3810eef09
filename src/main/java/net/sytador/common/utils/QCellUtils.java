package net.sytador.common.utils;

import android.text.TextUtils;

/**
 * Helpers for goods cells.
 */
public class QCellUtils {

    /**
     * Any non-blank auction kind (e.g. "A01" auction, "A03" lucky auction) marks an auction item,
     * as in PriceUtils.
     */
    public static boolean isAuctionItem(String auctionKind) {
        return !TextUtils.isEmpty(auctionKind) && !TextUtils.isEmpty(auctionKind.trim());
    }
}
