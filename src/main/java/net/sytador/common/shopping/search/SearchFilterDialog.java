/*
 * An abstract Android dialog that shows one RecyclerView and switches its adapter between a main
 * filter list and single-purpose pickers for brand, coupon, ship-from, ship-to and classification.
 * Picker choices and main-list edits are written into the SearchFilterInfo taken from the bound
 * SearchFilterData, and the Search button hands that object to the subclass through
 * clickSearchBtn. bindData has to run before the user touches anything, because mFilterData and
 * mSearchInfo stay null until then. prevFilterType remembers which section a picker was opened
 * from, so the main list can scroll back to it.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.adapter.SearchBrandFilterAdapter;
import net.sytador.common.shopping.search.adapter.SearchClassFilterAdapter;
import net.sytador.common.shopping.search.adapter.SearchCouponFilterAdapter;
import net.sytador.common.shopping.search.adapter.SearchFilterAdapter;
import net.sytador.common.shopping.search.adapter.SearchShipAvailableFilterAdapter;
import net.sytador.common.shopping.search.adapter.SearchShipFromFilterAdapter;
import net.sytador.common.shopping.search.filterholders.FilterViewHolder;
import net.sytador.common.views.CommLoadingView;

public abstract class SearchFilterDialog extends Dialog implements FilterViewHolder.ChangeFilterListener, AdapterChangeListener {
    /**
     * Passed to the main and brand adapters and to setResetData. A value of 0 makes brand
     * selection use the category variant.
     */
    private Context mContext;
    private int mActivityType;

    private ImageView mCloseButton, mBackButton;
    private Button mSearchBtn, mSelectBtn;
    private ImageButton mResetBtn;
    private TextView mTitleTextView;
    private RecyclerView mRecyclerView;
    private CommLoadingView mLoadingView;

    private SearchFilterAdapter mAdapter;

    private SearchFilterData mFilterData;
    private SearchFilterData.SearchFilterInfo mSearchInfo;

    private SearchBrandFilterAdapter mBrandAdapter;
    private SearchClassFilterAdapter mClassAdapter;
    private SearchCouponFilterAdapter mCouponAdapter;
    private SearchShipFromFilterAdapter mShippingAdapter;
    private SearchShipAvailableFilterAdapter mAvailableAdapter;

    /**
     * The section to scroll back to when the main list returns. Pickers set it, and
     * setFilterPosition clears it to 0 once it has scrolled.
     */
    private int prevFilterType;

    /**
     * Every view is found and wired here, so the widgets exist before bindData is called.
     */
    public SearchFilterDialog(Context context, int activityType) {
        super(context);
        this.mContext = context;
        this.mActivityType = activityType;

        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resizes the dialog while the soft keyboard is open instead of leaving content under it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_search_filter);
        setCanceledOnTouchOutside(true);

        mCloseButton = (ImageView) findViewById(R.id.btn_close);
        mBackButton = (ImageView) findViewById(R.id.btn_back);
        mTitleTextView = (TextView) findViewById(R.id.filter_title);
        mCloseButton.setOnClickListener(onClickListener);
        mBackButton.setOnClickListener(onClickListener);

        mSearchBtn = (Button) findViewById(R.id.btn_search);
        mResetBtn = (ImageButton) findViewById(R.id.btn_reset);
        mSelectBtn = (Button) findViewById(R.id.btn_select);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLoadingView = (CommLoadingView) findViewById(R.id.loading_layout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(null);

        mSearchBtn.setOnClickListener(onClickListener);
        mResetBtn.setOnClickListener(onClickListener);
        mSelectBtn.setOnClickListener(onClickListener);

        // Touches on both the list and the window background close the keyboard.
        mRecyclerView.setOnTouchListener(mTouchListener);
        getWindow().getDecorView().setOnTouchListener(mTouchListener);
    }

    /**
     * A null filterData is ignored and the previous state is kept. The main list is always shown
     * first. filterType 1 then opens the coupon picker and 3 opens the brand picker, each half a
     * second later on the UI thread.
     */
    public void bindData(int filterType, SearchFilterData filterData) {

        if (filterData != null) {
            mFilterData = filterData;
            mSearchInfo = mFilterData.getSearchInfo();

            changeSearchFilterAdapter();

            if (filterType == 1) {
                changeSearchFilterAdapter();

                mRecyclerView.postDelayed(() -> changeCouponFilterAdapter(), 500);
            } else if (filterType == 3) {
                changeSearchFilterAdapter();

                mRecyclerView.postDelayed(() -> changeBrandFilterAdapter(), 500);
            }
        }
    }

    @Override
    public void scrollTop(int filterType) {

    }

    /**
     * Cancel and outside touch also end here, so every close wipes the selections held in
     * mSearchInfo.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        setResetDialog();
    }

    private void setResetDialog() {

        // Skipped until the main list adapter has been created.
        if (mAdapter != null) {
            mSearchInfo.setResetData(mActivityType);

            mAdapter.resetHolderView();
        }
    }

    /**
     * A position of 0 or lower causes no scroll, and prevFilterType is then left unchanged.
     * Example: after the coupon picker, prevFilterType is 3, so the list jumps to the row that
     * getPosition(3) returns.
     */
    private void setFilterPosition(int viewType) {

        if (mAdapter != null) {
            int position = mAdapter.getPosition(viewType);

            if (position > 0) {
                mRecyclerView.scrollToPosition(position);

                prevFilterType = 0;
            }
        }
    }

    /**
     * Inside a picker, back returns to the main list without copying the picker's selection,
     * because only Select saves it.
     */
    @Override
    public void onBackPressed() {

        if (mRecyclerView.getAdapter() != mAdapter) {
            changeSearchFilterAdapter();
        } else {
            super.onBackPressed();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == mSearchBtn) { //검색

                if (mAdapter != null) {
                    // An empty keyword leaves the stored keyword as it was, while the prices are
                    // copied even when empty.
                    String keyword = mAdapter.getKeyword();

                    if (!TextUtils.isEmpty(keyword)) {
                        mSearchInfo.setKeyword(keyword);
                    }

                    String min = mAdapter.getMin();
                    String max = mAdapter.getMax();

                    mSearchInfo.setMinPrice(min);
                    mSearchInfo.setMaxPrice(max);

                    mSearchBtn.setText(R.string.filter_search);

                    clickSearchBtn(mSearchInfo);
                }
            } else if (v == mResetBtn) { //초기화

                // Resets mSearchInfo and the holders, then the classification on the adapter. The
                // label changes to the init-search text.
                setResetDialog();

                if (mAdapter != null) {
                    mAdapter.resetClassification();
                    mAdapter.notifyDataSetChanged();

                    mSearchBtn.setText(R.string.filter_init_search);
                }
            } else if (v == mSelectBtn) { //선택

                // The picker on screen is found by adapter identity. Each branch stores its result
                // even when it is null or empty, which clears that filter, and then returns to the
                // main list. The label changes only when something was picked.
                if (mRecyclerView.getAdapter() == mBrandAdapter) { //브랜드 선택
                    List<SearchResultData.SearchBrand> selectedBrand = mBrandAdapter.getSelectedBrandList();

                    if (selectedBrand != null && selectedBrand.size() > 0) {
                        mSearchBtn.setText(R.string.filter_search);
                    }

                    mSearchInfo.setSelectedBrandList(selectedBrand);

                    changeSearchFilterAdapter();
                } else if (mRecyclerView.getAdapter() == mCouponAdapter) { //쿠폰 선택
                    CouponInfoList.CouponInfo coupon = mCouponAdapter.getSelectedCouponItem();

                    if (coupon != null) {
                        mSearchBtn.setText(R.string.filter_search);
                    }

                    mSearchInfo.setCouponItem(coupon);

                    changeSearchFilterAdapter();
                } else if (mRecyclerView.getAdapter() == mShippingAdapter) { //Ship From 선택
                    CategorySearchResult nation = mShippingAdapter.getSelectedShippingItem();

                    if (nation != null) {
                        mSearchBtn.setText(R.string.filter_search);
                    }

                    mSearchInfo.setNationInfo(nation);

                    changeSearchFilterAdapter();
                } else if (mRecyclerView.getAdapter() == mAvailableAdapter) { //Ship To 선택
                    String availableNation = mAvailableAdapter.getSelectedAvailableItem();

                    if (!TextUtils.isEmpty(availableNation)) {
                        mSearchBtn.setText(R.string.filter_search);
                    }

                    mSearchInfo.setShipTo(availableNation);

                    changeSearchFilterAdapter();
                } else if (mRecyclerView.getAdapter() == mClassAdapter) { //분류상세 선택
                    // Numbers and names are stored as two parallel lists.
                    List<String> classNoList = mClassAdapter.getSelectedNoList();
                    List<String> classNameList = mClassAdapter.getSelectedNameList();

                    if (classNoList != null && classNoList.size() > 0) {
                        mSearchBtn.setText(R.string.filter_search);
                    }

                    mSearchInfo.setClassPropertyNoList(classNoList);
                    mSearchInfo.setClassPropertyNameList(classNameList);

                    changeSearchFilterAdapter();
                }
            } else if (v == mBackButton) {
                changeSearchFilterAdapter();
            } else if (v == mCloseButton) {
                dismiss();
            }
        }
    };

    public abstract void clickSearchBtn(SearchFilterData.SearchFilterInfo searchInfo);

    /**
     * Called by the main list's holders. Each of these callbacks marks the search as changed by
     * setting the button label.
     */
    @Override
    public void changeSearchResult(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            mSearchBtn.setText(R.string.filter_search);
        }
    }

    @Override
    public void changeFilterType(boolean[] typeCheckArray) {
        mSearchBtn.setText(R.string.filter_search);
        mSearchInfo.setTypeCheckArray(typeCheckArray);
    }

    @Override
    public void changePriceValue(String min, String max) {

        // The label changes only when both bounds are filled, but each bound is stored as given,
        // including empty ones.
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            mSearchBtn.setText(R.string.filter_search);
        }

        mSearchInfo.setMinPrice(min);
        mSearchInfo.setMaxPrice(max);
    }

    /**
     * The coupon list arrives after the dialog is built. It is kept in mFilterData and also
     * rebound at once if the coupon picker is showing; otherwise it is used the next time the
     * picker opens.
     */
    public void changeCouponData(CouponInfoList couponList) {
        hideDialogLoading();

        mFilterData.setCouponInfo(couponList);

        if (mRecyclerView.getAdapter() == mCouponAdapter) {
            mCouponAdapter.bindData(mFilterData.getCouponList(), mFilterData.getSelectedCouponInfo(mSearchInfo.getCouponInfo()));

            mCouponAdapter.notifyDataSetChanged();
        }
    }

    public void showDialogLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideDialogLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    //Adapter 변경
    @Override
    public void changeSearchFilterAdapter() {
        initSearchFilterLayout();

        if (mAdapter == null) {
            mAdapter = new SearchFilterAdapter(getContext(), mActivityType);
            mAdapter.setChangeFilterListener(this);
            mAdapter.setAdapterChangeable(this);
        }

        mAdapter.setData(mFilterData);
        mRecyclerView.setAdapter(mAdapter);

        setFilterPosition(prevFilterType);
    }

    @Override
    public void changeBrandFilterAdapter() {
        initBrandFilterLayout();

        // A fresh picker is built on each open, so unsaved picks from an earlier visit are dropped
        // and the selection comes from mSearchInfo.
        mBrandAdapter = new SearchBrandFilterAdapter(mActivityType);

        if (mActivityType == 0) {
            mBrandAdapter.bindData(mFilterData.getSearchBrandList(),
                    mFilterData.getCategorySelectedBrandList(mSearchInfo.getSelectedBrandList()));
        } else {
            mBrandAdapter.bindData(mFilterData.getSearchBrandList(),
                    mFilterData.getSelectedBrandList(mSearchInfo.getSelectedBrandList()));
        }

        mRecyclerView.setAdapter(mBrandAdapter);

        prevFilterType = 0;
    }

    @Override
    public void changeCouponFilterAdapter() {
        initCouponFilterLayout();

        mCouponAdapter = new SearchCouponFilterAdapter();
        mCouponAdapter.bindData(mFilterData.getCouponList(), mFilterData.getSelectedCouponInfo(mSearchInfo.getCouponInfo()));

        mRecyclerView.setAdapter(mCouponAdapter);

        // The coupon picker sets 3. Ship-from and ship-to below both set 4, so they return to the
        // same section.
        prevFilterType = 3;
    }

    @Override
    public void changeShipFromFilterAdapter() {
        initShippingFilterLayout();

        mShippingAdapter = new SearchShipFromFilterAdapter();
        mShippingAdapter.bindData(mFilterData.getShippingList(), mSearchInfo.getNationInfo());

        mRecyclerView.setAdapter(mShippingAdapter);

        prevFilterType = 4;
    }

    @Override
    public void changeShipAvailableFilterAdapter() {
        initShipAvailableFilterLayout();

        mAvailableAdapter = new SearchShipAvailableFilterAdapter(getContext());
        mAvailableAdapter.bindData(mFilterData.getAvailableNationList(), mSearchInfo.getShipTo());

        mRecyclerView.setAdapter(mAvailableAdapter);

        prevFilterType = 4;
    }

    @Override
    public void changeClassFilterAdapter(CategoryClassification data, int type) {
        initClassFilterLayout(data.getClassificationName());

        mClassAdapter = new SearchClassFilterAdapter();
        mClassAdapter.bindData(data, mSearchInfo.getClassPropertyNameList(), mSearchInfo.getClassPropertyNoList());

        mRecyclerView.setAdapter(mClassAdapter);

        prevFilterType = type;
    }

    // layout init
    private void initSearchFilterLayout() {
        // The main list shows close, search and reset. Each picker layout below shows back and
        // select instead.
        mBackButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.filter_title);
        mSearchBtn.setVisibility(View.VISIBLE);
        mResetBtn.setVisibility(View.VISIBLE);
        mSelectBtn.setVisibility(View.GONE);
    }

    private void initBrandFilterLayout() {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.filter_brand);
        mSearchBtn.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSelectBtn.setVisibility(View.VISIBLE);
    }

    private void initClassFilterLayout(String title) {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
        mTitleTextView.setText(title);
        mSearchBtn.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSelectBtn.setVisibility(View.VISIBLE);
    }

    private void initCouponFilterLayout() {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.filter_coupon);
        mSearchBtn.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSelectBtn.setVisibility(View.VISIBLE);
    }

    private void initShippingFilterLayout() {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.filter_shipping_from);
        mSearchBtn.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSelectBtn.setVisibility(View.VISIBLE);
    }

    private void initShipAvailableFilterLayout() {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.shipping_to);
        mSearchBtn.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSelectBtn.setVisibility(View.VISIBLE);
    }

    //soft keyboard remove
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
            }

            return false;
        }
    };
}
