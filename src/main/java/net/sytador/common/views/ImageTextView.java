/*
 * Shows a product title prefixed by small inline badge images for premium, global, auction type or
 * deal type. initTagText builds a spannable string in which each badge is an image span over
 * placeholder text, followed by the title.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QCellUtils;

public class ImageTextView extends TextView {

    /**
     * Badge size: 15dp converted to pixels at construction, used as both the width and the height
     * of every badge.
     */
    int mTextHeight = AppUtils.dipToPx(getContext(), 15);

    public ImageTextView(Context context) {
        super(context);
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Badges go in a fixed order: premium, global, then one auction or deal flag. Example:
     * isPremium true, isGlobal false, a non-auction item and dealCode " GB " give the premium
     * icon, the group-buy icon, then the title.
     */
    public void initTagText(String auctionCode, String dealCode, String title, boolean isGlobal, boolean isPremium) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (isPremium) {
            ssb.append(getImageFlag(R.drawable.premiumicon));
        }
        if (isGlobal) {
            ssb.append(getImageFlag(R.drawable.flag_global));
        }
        // Auction items take this branch even when their code is neither A01 nor A03; they get no
        // flag and skip the deal check.
        if (QCellUtils.isAuctionItem(auctionCode)) {
            if (auctionCode.equals("A01")) {
                ssb.append(getImageFlag(R.drawable.flag_auction));
            } else if (auctionCode.equals("A03")) {
                ssb.append(getImageFlag(R.drawable.flag_lucky_auction));
            }
        } else {
            if (!TextUtils.isEmpty(dealCode)) {
                // Codes are trimmed so padded values still match; DD and PD share the daily-deal
                // flag.
                if (dealCode.trim().equals("GB")) {
                    ssb.append(getImageFlag(R.drawable.flag_groupbuy));
                } else if (dealCode.trim().equals("TD")) {
                    ssb.append(getImageFlag(R.drawable.flag_timesale));
                } else if (dealCode.trim().equals("DD") || dealCode.trim().equals("PD")) {
                    ssb.append(getImageFlag(R.drawable.flag_dailydeal));
                }
            }
        }

        ssb.append(title);
        setText(ssb);
    }

    private SpannableString getImageFlag(int drawableId) {
        // The image span covers the two placeholder characters, and the trailing space separates
        // consecutive badges.
        SpannableString ss = new SpannableString("$$ ");
        Drawable d = getContext().getResources().getDrawable(drawableId);
        d.setBounds(0, 0, mTextHeight, mTextHeight);
        // ALIGN_BOTTOM lines the badge up with the bottom of the text line.
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
