/*
 * Builds one grid cell for a theme banner item entirely in code: a banner image with a hidden
 * checkbox overlay, and a title below. setData binds an item and replaces the click handler each
 * time, either toggling the item's selected flag in select mode or opening the item's URL with a
 * nation-specific banner_no through TodayViewListener.onStartWebActivity. Selection is stored on
 * the data item, so the checkbox is redrawn from it on every bind.
 */
package net.sytador.common.shopping.todaysmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriHelper;

public class TodaySpecialRowItem extends LinearLayout {
    private ImageView mItemIv;
    private ImageView mCheckBox;
    private TextView mTitleTextView;

    private TodayThemeData.TodaySpecialData mItem;
    private TodayListView.TodayViewListener mListener;

    public TodaySpecialRowItem(Context context) {
        super(context);

        init();
    }

    public TodaySpecialRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * The listener is stored after init; the other constructors leave it null, so taps outside
     * select mode open nothing.
     */
    public TodaySpecialRowItem(Context context, TodayListView.TodayViewListener listener) {
        super(context);

        init();
        this.mListener = listener;
    }

    /**
     * A null item is ignored and the previous binding and click handler stay in place.
     */
    public void setData(TodayThemeData.TodaySpecialData item, boolean selectMod) {
        if (item != null) {
            this.mItem = item;
            displayImage();
            displayTitle();

            if (selectMod) {
                mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mCheckBox.setVisibility(View.GONE);
            }

            // Drawn from the item's own flag so a reused row shows the right state for its new
            // item.
            setCheckBoxState(mItem.isSelected());

            if (selectMod) {
                setOnClickListener(v -> {
                    // The toggle is written to the shared data item, not kept in the view, so it
                    // survives rebinds and is visible to whatever reads the items.
                    mItem.setSelected(!mItem.isSelected());
                    if (mItem.isSelected()) {
                        mCheckBox.setImageResource(R.drawable.btn_today_check_s);
                    } else {
                        mCheckBox.setImageResource(R.drawable.btn_today_check_n);
                    }
                });
            } else {
                setOnClickListener(v -> {
                    String url = mItem.getConnectUrl();

                    UriHelper helper = new UriHelper(url);
                    // Each tap adds banner_no for the current nation to the item's connect URL
                    // before forwarding it.
                    helper.addParameter("banner_no", getSpecialBannerNo(), true);

                    if (mListener != null)
                        mListener.onStartWebActivity(helper.getUri().toString());
                });
            }
        }
    }


    private void setCheckBoxState(boolean selected) {
        if (selected) {
            mCheckBox.setImageResource(R.drawable.btn_today_check_s);
        } else {
            mCheckBox.setImageResource(R.drawable.btn_today_check_n);
        }
    }

    /**
     * Padding 7 dp on each side; the image is full width and 72 dp tall with a loading background,
     * the checkbox sits at the top right 4 dp in and hidden, and the 11 sp title takes at most two
     * lines, ellipsized at the end.
     */
    private void init() {
        setPadding(dpToPx(7), 0, dpToPx(7), 0);
        setOrientation(LinearLayout.VERTICAL);
        // AbsListView layout params let the row be placed directly in a list-style parent.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        RelativeLayout visualLayout = new RelativeLayout(getContext());
        visualLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(72));
        imgViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imgViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mItemIv = new ImageView(getContext());
        mItemIv.setLayoutParams(imgViewParams);
        mItemIv.setBackgroundResource(R.drawable.loading_s);
        visualLayout.addView(mItemIv);

        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        checkBoxParams.setMargins(0, dpToPx(4), dpToPx(4), 0);

        mCheckBox = new ImageView(getContext());
        mCheckBox.setLayoutParams(checkBoxParams);
        mCheckBox.setImageResource(R.drawable.btn_today_check_n);
        mCheckBox.setVisibility(GONE);
        visualLayout.addView(mCheckBox);

        RelativeLayout textLayout = new RelativeLayout(getContext());
        textLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        visualLayout.addView(textLayout);

        addView(visualLayout);

        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = dpToPx(5);
        titleParams.bottomMargin = dpToPx(15);

        mTitleTextView = new TextView(getContext());
        mTitleTextView.setTextColor(Color.parseColor("#454545"));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTitleTextView.setMaxLines(2);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setLayoutParams(titleParams);
        addView(mTitleTextView);
    }

    /**
     * Adult items ("Y") are fitted centered, all others stretched to fill the view; the same flag
     * is passed on to the image loader.
     */
    private void displayImage() {
        boolean isAdultGood = "Y".equals(mItem.getAdultYn());
        if (!isAdultGood) {
            mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            mItemIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        CommApplication.getUniversalImageLoader().displayImage(getContext(), mItem.getBannerImg(), mItemIv,
                CommApplication.getUniversalDisplayImageOptions(), isAdultGood);
    }

    private void displayTitle() {
        mTitleTextView.setText(mItem.getTitle());
    }

    /**
     * Delegates to AppUtils, so sizes scale with the device density.
     */
    private int dpToPx(int dpValue) {
        return AppUtils.dipToPx(getContext(), dpValue);
    }

    /**
     * Same nation mapping as the banner lookups in TodayListView with its own constants; US and QB
     * share one, and other nations get an empty string.
     */
    private String getSpecialBannerNo() {
        DefaultDataManager defaultDataManager = DefaultDataManager.getInstance(getContext());
        ServiceNationType nationType = defaultDataManager.getServiceNationType(getContext());
        if (nationType == ServiceNationType.SG) {
            return "1241964";
        } else if (nationType == ServiceNationType.ID) {
            return "66431";
        } else if (nationType == ServiceNationType.MY) {
            return "203208";
        } else if (nationType == ServiceNationType.US) {
            return "184790";
        } else if (nationType == ServiceNationType.QB) {
            return "184790";
        }
        return "";
    }
}
