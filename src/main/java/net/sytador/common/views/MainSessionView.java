/*
 * Shows one titled home-screen section: a title button, a looping pager with a page navigator, and
 * a placeholder panel used while loading or after an error. `showLoadingStateView` and
 * `showErrorStateView` inflate the placeholder from a stub on first use, then switch the refresh
 * view and the navigator. `hideLoadingStateView` and `invisibleStateView` restore the navigator
 * and hide the placeholder. The `isErrorState` flag records whether the error layout is showing.
 * The `initMainSessionView` methods set the title text, colour and URL tag and attach a pager
 * adapter; tapping the title opens the site URL joined with that tag.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class MainSessionView extends RelativeLayout implements View.OnClickListener {
    private Button mTitle;
    private LoopViewPager mPager;
    private GalleryNavigator mNavi;
    private RefreshView mRefreshView;
    private RelativeLayout mMainSessionRoot;

    /**
     * True only between `showErrorStateView` and the next call to any other state method.
     */
    private boolean isErrorState = false;
    /**
     * Stays null until the first loading or error call inflates the stub.
     */
    private View mTimeDefaultView;

    public MainSessionView(Context context) {
        super(context);
        init();
    }

    public MainSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The views are looked up once here; methods that null-check `mNavi`, `mPager` or `mTitle`
     * rely on these lookups having found them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);

        mMainSessionRoot = (RelativeLayout)findViewById(R.id.main_session_root);
        mTitle = (Button)findViewById(R.id.home_title_button);
        mTitle.setOnClickListener(this);
        mPager = (LoopViewPager)findViewById(R.id.home_session_gallery);
        mNavi = (GalleryNavigator)findViewById(R.id.home_session_gallery_navi);
        mRefreshView = findViewById(R.id.refresh_view);
    }

    public void setOnStateViewClickListener(OnClickListener onClickListener) {
        mRefreshView.setOnClickListener(onClickListener);
    }

    /**
     * The stub can be inflated only once, because inflating replaces it in the hierarchy, so the
     * null check on `mTimeDefaultView` guards against a second inflate.
     */
    private void setTimeDefaultView() {
        if (mTimeDefaultView == null) {
            ViewStub timeSaleStub = (ViewStub)findViewById(R.id.time_sale_stub_view);
            mTimeDefaultView = timeSaleStub.inflate();
            TextView priceTextView = (TextView) mTimeDefaultView.findViewById(R.id.home_time_sale_sell_price_text);
            // The placeholder price shows zero, formatted in the app's currency.
            priceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), 0.0));
            // The refresh layout is made visible once, at inflation; later state changes only
            // switch `mRefreshView` itself.
            findViewById(R.id.refresh_layout).setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingStateView() {
        if (mTimeDefaultView != null) {
            mTimeDefaultView.setVisibility(View.GONE);
        }

        // Works even if the placeholder was never inflated, because only the already-found views
        // are changed.
        mRefreshView.setVisibility(GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    public void showLoadingStateView() {
        setTimeDefaultView();
        // `setTimeDefaultView` runs first, so `mTimeDefaultView` is non-null here.
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(GONE);
        mNavi.setVisibility(GONE);
        isErrorState = false;
    }

    public void showErrorStateView() {
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.VISIBLE);
        mNavi.setVisibility(GONE);
        isErrorState = true;
    }

    public void invisibleStateView() {
        if (mTimeDefaultView != null) {
            mTimeDefaultView.setVisibility(View.GONE);
        }

        mRefreshView.setVisibility(GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    public boolean isErrorState() {
        return isErrorState;
    }

    /**
     * `Color.parseColor` throws `IllegalArgumentException` for a string it cannot parse, such as
     * one without a leading '#'.
     */
    public void setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setGroupCategoryTitleOption() {
        mTitle.setTextColor(getResources().getColor(R.color.group_category_title_color));
        // `getDimension` returns pixels, so the size is applied in pixel units rather than sp.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.group_category_title_size));
        mTitle.setTypeface(null, Typeface.NORMAL);

        // The cast works because the title's parent is a `RelativeLayout`, so its params are
        // `RelativeLayout.LayoutParams`.
        LayoutParams param = (LayoutParams)mTitle.getLayoutParams();
        param.leftMargin = 0;
        param.rightMargin = 0;
        mTitle.setLayoutParams(param);
    }

    public void hideTitle() {
        // `GONE` removes both the title and its underline from the layout.
        mTitle.setVisibility(GONE);
        findViewById(R.id.home_title_underline_image).setVisibility(GONE);
    }

    public void hideUnderLine() {
        // `INVISIBLE` hides the underline but keeps its space, unlike `hideTitle`.
        findViewById(R.id.home_title_underline_image).setVisibility(INVISIBLE);
    }

    public void showUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(View.VISIBLE);
    }

    /**
     * Moves the navigator to the right edge on the title's bottom line: `addRule(BELOW, 0)` clears
     * the BELOW anchor, and the margins are 7dp right, 3dp bottom and 0 top.
     */
    public void changeNaviPositionRight() {
        if (mNavi != null) {
            LayoutParams param = (LayoutParams) mNavi.getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.BELOW, 0);
            if (mTitle != null) {
                param.addRule(RelativeLayout.ALIGN_BOTTOM, mTitle.getId());
            }
            param.rightMargin = AppUtils.dipToPx(getContext(), 7);
            param.bottomMargin = AppUtils.dipToPx(getContext(), 3);
            param.topMargin = 0;
            mNavi.setLayoutParams(param);
        }
    }

    /**
     * Same placement as `changeNaviPositionRight`, but with no right margin and a 6dp bottom
     * margin.
     */
    public void changeGroupCategoryNaviPosition() {
        if (mNavi != null) {
            LayoutParams param = (LayoutParams) mNavi.getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.BELOW, 0);
            if (mTitle != null) {
                param.addRule(RelativeLayout.ALIGN_BOTTOM, mTitle.getId());
            }
            param.rightMargin = 0;
            param.bottomMargin = AppUtils.dipToPx(getContext(), 6);
            param.topMargin = 0;
            mNavi.setLayoutParams(param);
        }
    }

    /**
     * Adds 2dp side margins to the pager.
     */
    public void changeGroupCategoryViewPagerLaoyut() {
        if (mPager != null) {
            LayoutParams param = (LayoutParams)mPager.getLayoutParams();
            param.leftMargin = AppUtils.dipToPx(getContext(), 2);
            param.rightMargin = AppUtils.dipToPx(getContext(), 2);
            mPager.setLayoutParams(param);
        }
    }

    public void setNavigationType(int type) {
        if (mNavi != null) {
            mNavi.setNavigationType(type);
        }
    }

    public void setMaximumCircleSize(int size) {
        if (mNavi != null) {
            mNavi.setMaximumCircleSize(size);
        }
    }

    /**
     * The colour is chosen from the string resource id, and the URL is stored as the title's tag
     * for `onClick`. A null adapter leaves the pager's current adapter in place.
     */
    public void initMainSessionView(int titleResId, String url, ViewPagerAdapter<?> adapter) {
        setVisibility(VISIBLE);
        mTitle.setText(getContext().getResources().getString(titleResId));
        mTitle.setTextColor(getTitleColor(titleResId));
        mTitle.setTag(url);
        if (adapter != null) {
            setMainSessionViewPager(adapter);
        }
    }

    public void initMainSessionView(String title, String url, ViewPagerAdapter<?> adapter) {
        setVisibility(VISIBLE);
        mTitle.setText(title);
        // Titles given as plain text are always black, whatever their content.
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTag(url);
        if (adapter != null) {
            setMainSessionViewPager(adapter);
        }
    }

    /**
     * Maps a title resource to its section colour; any id not listed stays black.
     */
    private int getTitleColor(int titleId) {
        int color = Color.BLACK;

        if (titleId == R.string.menu_time_sale || titleId == R.string.menu_todays_special) {
            // 타임세일 투데이스페셜
            color = Color.parseColor("#ff565d");
        } else if (titleId == R.string.menu_daily_deal || titleId == R.string.menu_auction) {
            // 데일리딜 오옥션
            color = Color.parseColor("#87c300");
        } else if (titleId == R.string.menu_group_buy || titleId == R.string.home_loyalty) {
            // 그룹바이 로열티
            color = Color.parseColor("#ff7e00");
        } else if (titleId == R.string.menu_brand_zone) {
            // 브랜드존
            color = Color.parseColor("#a55900");
        } else if (titleId == R.string.home_qchance) {
            // 큐찬스
            color = Color.parseColor("#34baff");
        }
        return color;
    }

    /**
     * Resets the looping pager to its first page when the current item is not on a page boundary.
     * For example, with 3 pages, item 4 gives 4 % 3 = 1, so it jumps to 0; item 3 gives 0 and
     * stays. Returning on a count of zero avoids dividing by zero.
     */
    public void refreshIndex() {
        if (getAdapter() != null) {
            if (getAdapter().getPageCount() == 0) {
                return;
            }

            if (mPager.getCurrentItem() % getAdapter().getPageCount() != 0) {
                mPager.setCurrentItem(0);
            }
        }
    }

    /**
     * The navigator is linked to the pager, and it is shown only when the adapter has more than
     * one page; a single page hides it.
     */
    public void setMainSessionViewPager(ViewPagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);

        mPager.setPageNavigation(mNavi);

        if (adapter.getCount() > 1) {
            mNavi.setVisibility(View.VISIBLE);
        } else {
            mNavi.setVisibility(View.GONE);
        }
    }

    public LoopViewPager getmPager() {
        return mPager;
    }

    public ViewPagerAdapter<?> getAdapter() {
        return (ViewPagerAdapter<?>) mPager.getAdapter();
    }

    @Override
    public void onClick(View v) {
        // The title tag must be a `String` or null, because any other tag type makes the cast
        // throw; an empty or null tag does nothing. This handler stops running if
        // `setOnTitleClickListener` replaces it.
        if (!TextUtils.isEmpty((String)v.getTag())) {
            // The tag is a path joined directly after the site URL, so a tag such as "/deal" opens
            // the site URL followed by "/deal".
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + v.getTag();
            AppUtils.startActivityWithUrl(getContext(), url);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    public void setNavigationVisibility(int visibility) {
        if (mNavi != null) {
            mNavi.setVisibility(visibility);
        }
    }

    public void hideRootLayout() {
        // Hides only the inner root layout; this view's own visibility is unchanged.
        mMainSessionRoot.setVisibility(GONE);
    }
}
