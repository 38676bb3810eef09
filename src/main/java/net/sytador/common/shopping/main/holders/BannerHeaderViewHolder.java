/*
 * Sizes a looping banner pager to the display width, fills it from a banner list and shows a
 * "current / total" page label. The first non-empty bind creates the pager adapter and attaches
 * the page listener and click handlers. After that, a bind only rebuilds when a different list
 * instance arrives. The fold button and the label container both call the subclass hook
 * bannerOpenClose and then flip the fold state. The expanded state stops paging, fades the label
 * out and swaps the button image.
 */
package net.sytador.common.shopping.main.holders;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.MainLoopViewPager;

public abstract class BannerHeaderViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {
    private float ratio = 2.46F;

    private MainLoopViewPager mViewPager;
    private ImageView         showAllButton;
    private LinearLayout      textNaviContainer;
    private TextView          mNavigation;

    private boolean isExpanded = false;

    private int mWidthPx;
    private int mBannerHeight;

    private MainBannerPagerAdapter adapter;

    public BannerHeaderViewHolder(View view) {
        super(view);

        mViewPager = findViewById(R.id.home_banner_pager);
        textNaviContainer = findViewById(R.id.navi_bg);
        mNavigation = findViewById(R.id.home_banner_text_navi);

        mWidthPx = getDispWidth();
        // Height keeps a fixed 2.46 width-to-height ratio, truncated to int; a 1080 px wide
        // display gives 1080 / 2.46 = 439.02, so 439 px.
        mBannerHeight = (int) (mWidthPx / ratio);

        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        mViewPager.setLayoutParams(layoutParams);

        showAllButton = view.findViewById(R.id.btn_open);
        showAllButton.setVisibility(View.VISIBLE);
        // The lambda reads the field isExpanded at click time, so each click passes the opposite
        // of the last stored state; bannerOpenClose runs first, while the field still holds the
        // old value.
        showAllButton.setOnClickListener(view1 -> {
            bannerOpenClose();
            bindFoldState(!isExpanded);
        });
    }

    /**
     * The parameter shadows the field; the field is only overwritten at the end, after the pager,
     * label and button have been switched to match.
     */
    public void bindFoldState(boolean isExpanded) {
        if (isExpanded) {
            mViewPager.setPagingEnabled(false);
            mNavigation.animate().setDuration(100).alpha(0).start();
            showAllButton.setImageResource(R.drawable.btn_bnrfold);
        } else {
            mViewPager.setPagingEnabled(true);
            mNavigation.animate().setDuration(100).alpha(1).start();
            showAllButton.setImageResource(R.drawable.btn_allbnr);
        }

        this.isExpanded = isExpanded;
    }

    public void bindData(BannerDataList data) {
        if (data != null && data.size() > 0) {
            if (adapter == null) {
                // The adapter is created once and its web-launch callback is routed back through
                // this holder's startWebActivity, so clicks inside the pager share the holder's
                // launch path.
                adapter = new MainBannerPagerAdapter(itemView.getContext(), data, "") {
                    @Override
                    public void startWebActivity(String webUrl) {
                        BannerHeaderViewHolder.this.startWebActivity(getContext(), webUrl);
                    }
                };
                mViewPager.setAdapter(adapter);

                // Each page selection refreshes the "n / total" label so it follows swipes.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mViewPager.setCurrentItem(position);
                        setNavigationText(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                textNaviContainer.setOnClickListener(view -> {
                    bannerOpenClose();
                    bindFoldState(!isExpanded);
                });
                // The label container starts disabled and is only made clickable below when there
                // are more than four banners.
                textNaviContainer.setEnabled(false);

                int count = data.size();
                // For example, 3 banners hide the fold button but show the label with a disabled
                // container. 6 banners show both and enable the container. A single banner hides
                // the label and leaves the fold button as it was, which is VISIBLE after
                // construction.
                if (count > 1) {
                    if (count > 4) {
                        showAllButton.setVisibility(View.VISIBLE);
                        textNaviContainer.setEnabled(true);
                    } else {
                        showAllButton.setVisibility(View.GONE);
                    }
                    mNavigation.setVisibility(View.VISIBLE);

                    // The label starts from the pager's getRandomNum value; randomizeIndex then
                    // chooses the starting page from the adapter's item count.
                    setNavigationText(mViewPager.getRandomNum());
                } else {
                    mNavigation.setVisibility(View.GONE);
                }
                randomizeIndex();
            } else {
                // Lists are compared by reference: binding the same instance again does nothing,
                // while a new instance clears the adapter and recurses once into the creation
                // branch above.
                if (adapter.getData() != null) {
                    if (adapter.getData() != data) { // 데이터 변환되었을 경우
                        // 어댑터 초기화
                        adapter = null;

                        // 데이터만 변경된경우
                        bindData(data);
                    }
                }
            }
        }
    }

    public abstract void bannerOpenClose();

    private void setNavigationText(int position) {
        // The position is zero-based, so position 0 of a 5-page adapter reads "1 / 5"; the total
        // comes from the adapter attached to the pager.
        String navigation = Integer.toString(position + 1) + " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.setText(navigation);
    }

    public BannerDataItem getCurrentItem() {
        if (adapter != null) {
            // Returns null until the first non-empty bind has created the adapter, and again after
            // resetAdapter.
            return adapter.getItem(mViewPager.getCurrentItem());
        }
        return null;
    }

    private void randomizeIndex() {
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        if (count > 0) {
            // Only reached when the adapter reports at least one item; QMathUtils.getRandomInt
            // picks the starting page from that count.
            mViewPager.setCurrentItem(QMathUtils.getRandomInt(count));
        }
    }

    /**
     * With the adapter cleared, the next non-empty bindData takes the creation branch even for the
     * same list, reattaching the listeners and re-randomizing the start page.
     */
    public void resetAdapter() {
        adapter = null;
    }
}
