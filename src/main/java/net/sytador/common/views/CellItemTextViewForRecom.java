package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Price text for recommendation cells, which also shows auction prices as given (already
 * exchanged and formatted).
 */
public class CellItemTextViewForRecom extends CellItemTextView {

    public CellItemTextViewForRecom(Context context) {
        super(context);
    }

    public CellItemTextViewForRecom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Current bid price of an auction.
     */
    public void setSellPriceTextAuction(String price) {
        setText(price);
    }

    /**
     * Price range of a lucky auction, e.g. "S$1.00 ~ S$20.00".
     */
    public void setSellPriceTextLuckyAuction(String minPrice, String maxPrice) {
        setText(String.format("%s ~ %s", minPrice, maxPrice));
    }
}
