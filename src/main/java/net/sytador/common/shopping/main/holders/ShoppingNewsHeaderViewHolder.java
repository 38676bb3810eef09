/*
 * Header row of the shopping news list: a looping banner pager with a page counter that can be
 * folded and expanded. bindData builds a NewsPagerAdapter once for a list, wires page changes to
 * setNavigationText, sets up the open controls according to list size and jumps to a random page.
 * An empty list collapses the row to zero size, and the row's saved layout params are restored
 * when data returns. Taps on the open button or the counter bar call the subclass's
 * bannerOpenClose, then bindFoldState with the opposite of isExpanded.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.home.NewsPagerAdapter;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.MainLoopViewPager;

public abstract class ShoppingNewsHeaderViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {
    private LinearLayout contentsContainer, textNaviContainer;
    private CardView cardViewContainer;
    private ImageView lineOpen;
    private TextView mNavigation;
    /**
     * Current fold state, kept up to date by bindFoldState and read by both tap handlers to toggle
     * it.
     */
    private boolean isExpanded = false;

    private MainLoopViewPager mViewPager;
    private NewsPagerAdapter adapter;
    private ImageView showAllButton;
    /**
     * Layout params saved while the row is collapsed for an empty list; they are restored and
     * cleared when data arrives again.
     */
    private ViewGroup.LayoutParams savedItemParams;

    public ShoppingNewsHeaderViewHolder(View itemView) {
        super(itemView);
        cardViewContainer = (CardView) findViewById(R.id.cardViewContainer);
        contentsContainer = (LinearLayout) findViewById(R.id.contentsContainer);
        lineOpen = (ImageView) findViewById(R.id.line_open);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        textNaviContainer = (LinearLayout) findViewById(R.id.navi_bg);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);

        showAllButton = itemView.findViewById(R.id.btn_open);
        itemView.findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
        // bannerOpenClose runs first, then the fold state flips.
        itemView.findViewById(R.id.btn_open).setOnClickListener(view -> {
            bannerOpenClose();
            bindFoldState(!isExpanded);
        });
    }

    /**
     * Open gives the card a negative 10dp bottom margin and 11dp bottom padding, shows lineOpen,
     * locks paging and fades the counter out over 100 ms. Closed uses 8dp margins on every side
     * and no bottom padding, unlocks paging and fades the counter back in. Fresh LayoutParams are
     * built on each call.
     */
    public void bindFoldState(boolean isOpen) {
        if (isOpen) {
            FrameLayout.LayoutParams cardParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParam.setMargins(AppUtils.dipToPx(getContext(), 8f), AppUtils.dipToPx(getContext(), 8f), AppUtils.dipToPx(getContext(), 8f), -AppUtils.dipToPx(getContext(), 10f));
            cardViewContainer.setLayoutParams(cardParam);
            contentsContainer.setPadding(0, AppUtils.dipToPx(getContext(), 18f), 0, AppUtils.dipToPx(getContext(), 11f));
            lineOpen.setVisibility(View.VISIBLE);
            mViewPager.setPagingEnabled(false);
            mNavigation.animate().setDuration(100).alpha(0).start();
            showAllButton.setImageResource(R.drawable.btn_viewclose_red);

        } else {
            FrameLayout.LayoutParams cardParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParam.setMargins(AppUtils.dipToPx(getContext(), 8f), AppUtils.dipToPx(getContext(), 8f), AppUtils.dipToPx(getContext(), 8f), AppUtils.dipToPx(getContext(), 8f));
            cardViewContainer.setLayoutParams(cardParam);
            contentsContainer.setPadding(0, AppUtils.dipToPx(getContext(), 18f), 0, 0);
            lineOpen.setVisibility(View.GONE);
            mViewPager.setPagingEnabled(true);
            mNavigation.animate().setDuration(100).alpha(1).start();
            showAllButton.setImageResource(R.drawable.btn_viewall_red);
        }
        isExpanded = isOpen;
    }

    /**
     * With a non-empty list there are three cases. With no adapter yet, everything is built. If
     * the adapter has no data or holds this same list object, nothing changes. If the list is
     * different, the adapter is dropped and the method rebuilds.
     */
    public void bindData(List<ShoppingNewsData> list) {
        if (null != list && list.size() > 0) {
            if (savedItemParams != null) {
                itemView.setLayoutParams(savedItemParams);
                savedItemParams = null;
            }

            if (adapter == null) {
                adapter = new NewsPagerAdapter(itemView.getContext(), list, "") {
                    @Override
                    public void startWebActivity(String url) {
                        ShoppingNewsHeaderViewHolder.this.startWebActivity(getContext(), url);
                    }
                };
                mViewPager.setAdapter(adapter);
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

                textNaviContainer.setOnClickListener(v -> {
                    bannerOpenClose();
                    bindFoldState(!isExpanded);
                });

                // The counter bar starts disabled and is enabled only with 5 or more banners, the
                // same threshold that shows the open button. With 2 to 4 banners the counter shows
                // but neither control does, and with 1 banner the counter is hidden.
                textNaviContainer.setEnabled(false);
                int bannerSize = list.size();
                if (bannerSize > 1) {
                    if (bannerSize >= 5) {
                        showAllButton.setVisibility(View.VISIBLE);
                        textNaviContainer.setEnabled(true);
                    } else {
                        showAllButton.setVisibility(View.GONE);
                    }
                    textNaviContainer.setVisibility(View.VISIBLE);
                    // The counter's first text comes from mViewPager.getRandomNum(), not from the
                    // current item.
                    setNavigationText(mViewPager.getRandomNum());
                } else {
                    textNaviContainer.setVisibility(View.GONE);
                }

                // Jumps to a page picked by QMathUtils.getRandomInt over the adapter's count;
                // nothing happens if the count is zero.
                randomizeIndex();
            } else if (adapter.getData() == null || adapter.getData() == list) {
                // nothing
            } else {
                // data changed
                adapter = null;
                // Because adapter was just cleared, the recursive call takes the build branch, so
                // it recurses only one level.
                bindData(list);
            }
        } else {
            // Only the first params are saved, so repeated empty binds cannot overwrite them with
            // the zero-size params set below.
            if (savedItemParams == null) {
                savedItemParams = itemView.getLayoutParams();
            }
            // Zero-size params hide the row without removing it from the list.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
    }

    /**
     * Builds "current / total" with the 1-based current number in one color and the rest in
     * another; position 2 with 7 pages reads "3 / 7".
     */
    private void setNavigationText(int position) {
        String firstText = Integer.toString(position + 1);
        SpannableStringBuilder mNumberText = new SpannableStringBuilder(firstText);
        mNumberText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff656c")), 0, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The total comes from the pager adapter's getPageCount, so the adapter must already be
        // set on the pager.
        String secondText = " / " + ((NewsPagerAdapter) mViewPager.getAdapter()).getPageCount();
        SpannableStringBuilder mAllPagesText = new SpannableStringBuilder(secondText);
        mAllPagesText.setSpan(new ForegroundColorSpan(Color.parseColor("#3c3c3c")), 0, secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNumberText.append(mAllPagesText);
        mNavigation.setText(mNumberText);
    }

    public abstract void bannerOpenClose();

    /**
     * Returns null before bindData has built an adapter, or after resetAdapter.
     */
    public ShoppingNewsData getCurrentItem() {
        if (null != adapter) {
            return adapter.getItem(mViewPager.getCurrentItem());
        }
        return null;
    }

    private void randomizeIndex() {
        if (null != adapter && adapter.getCount() > 0) {
            mViewPager.setCurrentItem(QMathUtils.getRandomInt(adapter.getCount()));
        }
    }

    /**
     * Dropping the adapter makes the next bindData rebuild the pager, its listeners and its
     * starting page, even for the same list.
     */
    public void resetAdapter() {
        adapter = null;
    }

}
