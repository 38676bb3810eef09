/*
 * A header that shows best-seller categories in a horizontal RecyclerView, with left and right
 * gradient images marking content hidden past either edge. On creation it inflates its layout,
 * attaches an adapter and loads the category list from ContentsManager. It rebinds the adapter
 * only when the loaded content version differs from the last one applied. Outside callers can
 * scroll it to an absolute offset or make it mirror another list's scroll, and each such scroll
 * refreshes the gradients. It reports its height to a listener after layout changes.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList;
import net.sytador.common.shopping.bestseller.BestSellerCategoryViewAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerCategoryView extends RelativeLayout {

    private ImageView mGradationLeft;
    private ImageView mGradationRight;
    private RecyclerView mCategoryScrollView;
    private LinearLayoutManager mLayoutManager;
    private BestSellerCategoryViewAdapter mAdapter;
    private ContentsBestSellerSideMenuDataList mMenuList;
    private String mFilePath;
    /**
     * Content version last bound to the adapter, used to skip loads that carry the same version.
     */
    private String categoryVersion = "";

    private RecyclerView.OnScrollListener mScrollListener;

    private MeasureCompleteListener mMeasureListener;

    public void setCategoryChangedListener(CategoryChangedListener listener) {
        if (mAdapter != null) {
            mAdapter.setCategoryChangeListener(listener);
        }
    }

    public void setMeasureCompleteListener(MeasureCompleteListener listener) {
        mMeasureListener = listener;
    }

    public interface MeasureCompleteListener {
        void onCompletedHeight(int height);
    }

    public interface CategoryChangedListener {
        void onChanged(String gdGroup);
    }

    public BestSellerCategoryView(Context context) {
        super(context);

        init();
    }

    public BestSellerCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_bestseller_header, this, true);

        mGradationLeft = this.findViewById(R.id.gradation_left);
        mGradationRight = this.findViewById(R.id.gradation_right);
        mCategoryScrollView = this.findViewById(R.id.category_btn_scroll_layout);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mCategoryScrollView.setLayoutManager(mLayoutManager);

        mAdapter = new BestSellerCategoryViewAdapter(getContext());
        mAdapter.setHasStableIds(true);
        mCategoryScrollView.setAdapter(mAdapter);

        // Gradients are refreshed on each touch. Returning false leaves the touch for the
        // RecyclerView to handle as a scroll.
        mCategoryScrollView.setOnTouchListener((view, motionEvent) -> {
            setGradation();
            return false;
        });

        loadCategoryListForBestSellers();
    }

    /**
     * Contents로부터 Best Seller Categories에 대한 정보를 가져오는 메소드
     */
    public void loadCategoryListForBestSellers() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBestSellerSideMenu2", "Contents.json", ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int contentsIndex, ContentsLoadData contentsLoadData, T contents) {

                    // An unchanged version means the adapter already shows this data. An empty or
                    // missing list also leaves the current categories in place.
                    if (contentsLoadData.getContentsVersion().equals(categoryVersion)) {
                        return;
                    }
                    ContentsBestSellerSideMenuDataList categoriesList = (ContentsBestSellerSideMenuDataList) contents;
                    if (categoriesList == null || categoriesList.size() <= 0) {
                        return;
                    }
                    mMenuList = categoriesList;
                    mFilePath = contentsLoadData.getContentsDir();
                    setCategoryList(mMenuList, mFilePath);
                    // The version is recorded only after a bind, so a skipped empty result does
                    // not block the next load.
                    categoryVersion = contentsLoadData.getContentsVersion();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCategoryList(ContentsBestSellerSideMenuDataList categoryList, String savePath) {
        mAdapter.bind(categoryList, savePath);
        mAdapter.notifyDataSetChanged();
    }

    private void setGradation() {

        // canScrollHorizontally(-1) is true when content is hidden past the left edge, and (1)
        // when it is hidden past the right edge. Each gradient is shown only in its case.
        if (mCategoryScrollView.canScrollHorizontally(-1)) {
            mGradationLeft.setVisibility(View.VISIBLE);
        } else {
            mGradationLeft.setVisibility(View.GONE);
        }

        if (mCategoryScrollView.canScrollHorizontally(1)) {
            mGradationRight.setVisibility(View.VISIBLE);
        } else {
            mGradationRight.setVisibility(View.GONE);
        }
    }

    public void setGdGroup(String gdGroup) {
        mAdapter.selectGroupItem(gdGroup);
    }

    @Override
    public void setScrollX(int scrollX) {
        int offset = mCategoryScrollView.computeHorizontalScrollOffset();
        if (scrollX != offset) {
            mCategoryScrollView.scrollBy(scrollX - offset, 0);
            setGradation();
        }
    }

    public void scrollBy(RecyclerView recyclerView, int x, int y) {

        // Scrolls reported by this view's own list are ignored. For another list, the stored
        // scroll listener is detached during the scroll so it is not notified of this mirrored
        // movement, then attached again.
        if (!recyclerView.equals(mCategoryScrollView)) {

            mCategoryScrollView.removeOnScrollListener(mScrollListener);
            mCategoryScrollView.scrollBy(x, y);
            mCategoryScrollView.addOnScrollListener(mScrollListener);
            setGradation();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mScrollListener = onScrollListener;
        mCategoryScrollView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reports the height only when the bounds changed, so repeated layouts at the same size do
        // not notify.
        if (changed && mMeasureListener != null) {
            mMeasureListener.onCompletedHeight(getHeight());
        }
    }

}
