/*
 * Formats prices, sold counts and stock notes into one TextView for item cells, and sets its
 * visibility to match the data. Prices go through PriceUtils.getCurrencyPrice with the view's
 * Context, and counts use string resources with String.format. Each setter replaces the whole
 * text. The strike-through flag, the red colour and the visibility set by one call stay until a
 * later call changes them.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;

public class CellItemTextView extends AppCompatTextView {
    public CellItemTextView(Context context) {
        super(context);
        init();
    }

    public CellItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {}

    /**
     * 출고가 - 구매하는 가격
     *
     * @param originSalePrice
     * @param salePrice
     */
    public void setRetailPriceText(double originSalePrice, double salePrice) {
        // The original price shows, struck through, only when it is above the sale price, e.g.
        // 20000 against 15000. An equal or lower price uses INVISIBLE, so the view still takes its
        // space.
        if (originSalePrice > salePrice) {
            setVisibility(View.VISIBLE);
            // set strike
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), originSalePrice));
        } else {
            setVisibility(View.INVISIBLE);
            setText("");
        }
    }
    public void setRetailPriceNoStrikeText(double originSalePrice) {
        // Any positive price is shown without the strike. Zero or below uses GONE, which, unlike
        // the struck variant, frees the view's space.
        if (originSalePrice > 0) {
            setVisibility(View.VISIBLE);
            setText(PriceUtils.getCurrencyPrice(getContext(), originSalePrice));
        } else {
            setVisibility(View.GONE);
            setText("");
        }
    }

    /**
     * 구매하는 가격
     *
     * @param discountPrice
     * @param isEndEvent
     */
    public void setSellPriceText(double discountPrice, boolean isEndEvent) {
        // Sold-out takes priority over the price, and -1 is shown as "???" instead of a formatted
        // amount.
        if (isEndEvent) {
            setText(R.string.goods_sold_out);
        } else if (discountPrice == -1) {
            setText("???");
        } else {
            setText(PriceUtils.getCurrencyPrice(getContext(), discountPrice));
        }
    }

    /**
     * 구매하는 가격
     *
     * @param discountPrice
     * @param isEndEvent
     * @param showTilde
     */
    public void setSellPriceText(double discountPrice, boolean isEndEvent, boolean showTilde) {
        if (isEndEvent) {
            setText(R.string.goods_sold_out);
        } else if (discountPrice == -1) {
            setText("???");
        } else {
            setText(PriceUtils.getCurrencyPrice(getContext(), discountPrice));
            // With the US nation active, the PriceUtils text is replaced. An en-US currency format
            // with an empty symbol and fixed ',' and '.' separators yields only digits, which get
            // a "US$" prefix, so 1234.5 becomes "US$1,234.50~". Other nations keep the PriceUtils
            // text and only gain the tilde.
            if (showTilde) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                    DecimalFormatSymbols usSymbol = new DecimalFormatSymbols();
                    usSymbol.setCurrencySymbol("");
                    usSymbol.setGroupingSeparator(',');
                    usSymbol.setDecimalSeparator('.');
                    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    priceFormat.setDecimalFormatSymbols(usSymbol);
                    String price = priceFormat.format(discountPrice);
                    setText("US$" + price + "~");

                } else {
                    append("~");
                }
            }
        }
    }

    /**
     * 판매 Count
     *
     * @param sellCount
     */
    public void setSellCountText(int sellCount) {
        // Clearing first means no earlier text remains when a negative count hides the view.
        setText("");

        if (sellCount < 0) {
            setVisibility(View.GONE);
        } else {
            // Counts 0 to 4 show the new-arrival label. From 5 up, the count is grouped and placed
            // before the sold label, e.g. 12345 gives "12,345 " and then that string; the
            // separator comes from the default locale.
            if (sellCount < 5) {
                setVisibility(View.VISIBLE);
                setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                setVisibility(View.VISIBLE);
                setText(String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), sellCount));
            }
        }
    }

    public void setGroupBuySellPurchasedText(String strLimitedPurchased) {
        setText(strLimitedPurchased);
        setTextColor(Color.parseColor("#ff1e2f"));
    }

    public void setGroupBuySellLimitedText(String strLimited, String strPurchased) {
        setText(strLimited);
        append(strPurchased);
        setTextColor(Color.parseColor("#ff1e2f"));
    }


    public void setSellAndLeftCountText(int sellCount, String leftCount) {
        setText("");

        if (sellCount < 0) {
            setVisibility(View.GONE);
        } else {
            setTextColor(Color.parseColor("#ff1e2f"));

            setVisibility(View.VISIBLE);
            String sellCountText;
            if (sellCount < 5) {
                sellCountText = getContext().getResources().getString(R.string.goods_new_arrival);
            } else {
                sellCountText = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), sellCount);
            }

            // leftCount is parsed as an int, so non-numeric text throws NumberFormatException.
            // Above zero it adds " / " and qty_left, e.g. 12 and "3" give the sold text, a slash
            // and qty_left filled with 3. Zero, negative or empty shows the sold text alone.
            if (!TextUtils.isEmpty(leftCount)) {
                if (Integer.parseInt(leftCount) > 0) {
                    setText(sellCountText + " / " + String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(leftCount)));
                } else {
                    setText(sellCountText);
                }
            } else {
                setText(sellCountText);
            }
        }
    }
}
