package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.FilterCategorySearchResult;
import net.sytador.common.shopping.search.adapter.CategoryFilterAdapter;
import net.sytador.common.views.CommLoadingView;

/**
 * Category picker of the keyword search. It shows the category tree of the current result in the
 * filter dialog's layout; levels that the result does not hold are asked for through
 * requestFilterCategory and arrive through setCategoryList. Subclasses run the search with the
 * picked category in clickSearchBtn.
 */
public abstract class CategoryFilterDialog extends Dialog {

    private Button mSearchBtn;
    private TextView mTitleTextView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private CommLoadingView mLoadingView;

    private CategoryFilterAdapter mAdapter;
    private SearchFilterData.SearchFilterInfo mSearchInfo;

    public CategoryFilterDialog(Context context) {
        super(context);

        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_filter);
        setCanceledOnTouchOutside(true);

        ImageView closeButton = (ImageView) findViewById(R.id.btn_close);
        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        mTitleTextView = (TextView) findViewById(R.id.filter_title);
        mSearchBtn = (Button) findViewById(R.id.btn_search);
        ImageButton resetBtn = (ImageButton) findViewById(R.id.btn_reset);
        Button selectBtn = (Button) findViewById(R.id.btn_select);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLoadingView = (CommLoadingView) findViewById(R.id.loading_layout);

        // One level only: no back, and the choice is applied by the search button.
        backButton.setVisibility(View.GONE);
        selectBtn.setVisibility(View.GONE);
        mTitleTextView.setText(R.string.search_filter_category);

        closeButton.setOnClickListener(v -> dismiss());
        mSearchBtn.setOnClickListener(v -> {
            if (mSearchInfo != null) {
                mSearchBtn.setText(R.string.filter_search);
                clickSearchBtn(mSearchInfo);
            }
        });
        resetBtn.setOnClickListener(v -> {
            if (mSearchInfo != null) {
                mAdapter.setAllCategory();
                mSearchBtn.setText(R.string.filter_init_search);
            }
        });

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(null);

        mAdapter = new CategoryFilterAdapter(getContext()) {
            @Override
            public void setScrollTop(int selectedPosition) {
                mLayoutManager.scrollToPositionWithOffset(selectedPosition, 0);
            }

            @Override
            protected void requestCategoryList(int viewType) {
                requestFilterCategory(viewType);
            }

            @Override
            public void clickCategoryItem() {
                mSearchBtn.setText(R.string.filter_search);
            }
        };

        showDialogLoading(false);
    }

    /**
     * Rebuilds the tree from the filter data. Its search info is the one the picks are written to
     * and the one handed to clickSearchBtn.
     */
    public void bindData(SearchFilterData filterData) {
        if (filterData == null) {
            return;
        }

        mSearchInfo = filterData.getSearchInfo();
        mSearchBtn.setText(R.string.filter_search);

        mAdapter.setData(filterData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The level asked for by requestFilterCategory has arrived. Like a search result, the answer
     * holds the categories of that level in its first list.
     */
    public void setCategoryList(FilterCategorySearchResult result) {
        showDialogLoading(false);

        if (result != null && result.getArrayOfCategorySearchResult() != null
                && result.getArrayOfCategorySearchResult().size() > 0) {
            mAdapter.updateData(result.getArrayOfCategorySearchResult().get(0));
        }
    }

    /**
     * While loading, taps on the list are ignored.
     */
    public void showDialogLoading(boolean isShow) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mAdapter.setLoading(isShow);
    }

    public abstract void clickSearchBtn(SearchFilterData.SearchFilterInfo filterInfo);

    /**
     * level is the category level to load (CategoryFilterAdapter.ViewType).
     */
    public abstract void requestFilterCategory(int level);
}
