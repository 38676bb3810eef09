/*
 * Shows a looping banner pager, with a "current / total" page indicator, as one row of a recycler
 * list. The constructor sizes the pager once from the display width. bindData hides the row for an
 * empty list, or else hands the list to setMainBanner. setMainBanner builds the pager adapter and
 * page listener on the first bind and afterwards only refreshes the loop adapter.
 * bannerAdapterReset forces the next bind to rebuild, and randomPage jumps to another page when
 * more than one exists.
 */
package net.sytador.common.shopping.qbox.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {
    private MainLoopViewPager mViewPager;
    private MainBannerPagerAdapter adapter;
    /**
     * Width-to-height ratio of the banner: on a 1080 px wide display the pager gets 1080 / 3.2 =
     * 337.5, cut to 337 px high.
     */
    private float ratio = 3.2f;
    /**
     * Set as the indicator text to clear it before the styled spans are appended.
     */
    private String emptyString = "";
    private int mBannerHeight;
    private int mWidthPx;
    private TextView mNavigation;
    private LinearLayout mNaviBg;

    public BannerViewHolder(View view) {
        super(view);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);
        mNaviBg = (LinearLayout) findViewById(R.id.navi_bg);

        // The pager size is fixed here in the constructor, so it follows the display width
        // measured now and is not recomputed on each bind.
        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx / ratio);
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        mViewPager.setLayoutParams(layoutParams);

        // Clears any padding on the row so the banner can take the full width set above.
        view.setPadding(0, 0, 0, 0);
        view.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    private void setMainBanner(BannerDataList dataList, String bannerFullUrl) {
        // The adapter is created only on the first bind after construction or after
        // bannerAdapterReset. Later binds do not pass the new dataList on; they only notify the
        // pager's loop adapter and request a layout.
        if (adapter == null) {
            adapter = new MainBannerPagerAdapter(itemView.getContext(), dataList, bannerFullUrl) {
                @Override
                public void startWebActivity(String url) {
                    // Forwards banner taps to the holder's own startWebActivity, using the item
                    // context.
                    BannerViewHolder.this.startWebActivity(getContext(), url);
                }
            };
            // The pager receives the list size before the adapter is attached.
            mViewPager.setFirstBindCurrentItem(dataList.size());
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                    // Refreshes the indicator for the page just selected.
                    setNavigationText(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The indicator is shown only when the adapter reports more than one page, and its
            // first label uses the pager's getRandomNum value; a single banner hides it.
            if (((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNaviBg.setVisibility(View.VISIBLE);
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNaviBg.setVisibility(View.GONE);
            }
            itemView.invalidate();
        } else {
            mViewPager.getLoopAdapter().notifyDataSetChanged();
            itemView.requestLayout();
        }

    }

    @Override
    public void bindData(BannerDataList dataList) {
        // A null or empty list hides the row with GONE. A non-empty list sets VISIBLE again,
        // because a recycled row may have been hidden by an earlier bind.
        if (dataList == null || dataList.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            setMainBanner(dataList, dataList.getContentsDirPath());
        }
    }

    /**
     * Builds the label from the one-based position, bold and sized from a dimension resource, then
     * " / " and the page count. Position 2 with 5 pages reads "3 / 5", with only the 3 styled.
     */
    private void setNavigationText(int position) {
        mNavigation.setText(emptyString);

        String naviPositionText = Integer.toString(position + 1);
        SpannableString naviPosition = new SpannableString(naviPositionText);
        naviPosition.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, naviPosition.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        naviPosition.setSpan(new StyleSpan(Typeface.BOLD), 0, naviPosition.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNavigation.append(naviPosition);

        String naviTotalPageCountText = " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(naviTotalPageCountText);
    }

    /**
     * Drops the adapter reference so the next bindData builds a fresh adapter and listener instead
     * of only notifying.
     */
    public void bannerAdapterReset() {
        adapter = null;
    }

    /**
     * Does nothing before the first bind or when there is only one page. Otherwise it resets the
     * pager's starting item from the adapter's count and jumps to getRandomNum without animation.
     */
    public void randomPage() {
        if (adapter != null && mViewPager != null) {
            if (adapter.getPageCount() > 1) {
                mViewPager.setFirstBindCurrentItem(adapter.getCount());
                int randomPage = mViewPager.getRandomNum();
                mViewPager.setCurrentItem(randomPage, false);
            }
        }
    }
}
