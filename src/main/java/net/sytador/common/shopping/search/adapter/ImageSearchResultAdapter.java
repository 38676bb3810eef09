/*
 * Shows image-search results as a grid: a spacer header, a title row with the keyword and image, a
 * sub-category row, one cell per result, an optional load-more row and a spacer footer. Results
 * arrive through update from an ImageSearchDataHelper observable. Each CategoryImageResult either
 * replaces the list (page 1) or appends to it (later pages), and then refreshIndexMap rebuilds the
 * row types held by the base adapter and redraws. The span lookup, onCreateViewHolder and
 * onBindViewHolder all read that row-type list, so it must be rebuilt whenever mImageList or mData
 * changes.
 */
package net.sytador.common.shopping.search.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.MoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.SubHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageItemViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;

public class ImageSearchResultAdapter extends VariousViewRecyclerViewAdapter implements Observer {

    public class ViewType {
        public static final int TITLE = 0;
        public static final int SUB_CATEGORY = 1;
        public static final int ITEM = 2;
        public static final int ITEM_MORE = 3;
        public static final int HEADER = 4;
        public static final int FOOTER = 5;
    }

    /**
     * Result cells in order. It is null until the first result arrives; after that, page 1
     * replaces it and later pages append to it.
     */
    private List<SytadorSearchAPIResult> mImageList;
    /**
     * Latest response; it supplies the sub-category lists and the page info read by isMoreItem.
     */
    private CategoryImageResult mData;

    private SearchListener mListener;

    private String keyword;
    private String imageUrl;

    public ImageSearchResultAdapter(String keyword, String imageUrl, GridLayoutManager manager, SearchListener listener) {
        this.imageUrl = imageUrl;
        this.keyword = keyword;
        mListener = listener;
        // Item cells take a span size of 1 and every other row takes 3, so item cells share rows
        // while the other rows stand alone. With no results every row gets 3.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getResultSize() == 0)
                    return 3;
                else if (getItemViewType(position) == ViewType.ITEM)
                    return 1;
                else
                    return 3;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewType.TITLE)
            return ImageHistoryViewHolder.newInstance(parent, viewType);
        else if (viewType == ViewType.SUB_CATEGORY)
            return SubHolder.newInstance(parent, viewType, mListener);
        else if (viewType == ViewType.ITEM)
            return ImageItemViewHolder.newInstance(parent, viewType);
        else if (viewType == ViewType.ITEM_MORE)
            return MoreButtonHolder.newInstance(parent, viewType, mListener);
        else if (viewType == ViewType.HEADER || viewType == ViewType.FOOTER) {
            // Header and footer are plain empty views 44dp tall that only add spacing.
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(parent.getContext(), 44)));
            return new ViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.TITLE) {
            ((ImageHistoryViewHolder) holder).bindData(keyword, imageUrl);
        } else if (holder.getItemViewType() == ViewType.SUB_CATEGORY) {
            if (mData != null && mData.getArrayOfCategorySearchResult() != null
                    && !mData.getArrayOfCategorySearchResult().isEmpty()) {
                // Only the first of the category result lists feeds the sub-category row; nothing
                // is bound when that list is missing or empty.
                List<CategorySearchResult> ret = mData.getArrayOfCategorySearchResult().get(0);
                if (ret != null && ret.size() > 0)
                    ((SubHolder) holder).sortCategoryResult(ret, "");
            }
        } else if (holder.getItemViewType() == ViewType.ITEM) {
            // Item rows follow the header, title and sub-category rows, so the list index is the
            // adapter position minus the first ITEM position. With the first item at 3, position 5
            // shows mImageList.get(2).
            int firstItemIndex = getIndexOfType(ViewType.ITEM);
            ((ImageItemViewHolder) holder).bindData(mImageList.get(position - firstItemIndex));
        } else if (holder.getItemViewType() == ViewType.ITEM_MORE) {
            ((MoreButtonHolder) holder).bindData(isMoreItem());
        }
    }

    private void refreshIndexMap() {

        // Rows are laid out as HEADER, TITLE and SUB_CATEGORY, then the items and the load-more
        // row only when results exist, then FOOTER.
        clearViewTypeList();
        addViewType(ViewType.HEADER);
        addViewType(ViewType.TITLE);
        addViewType(ViewType.SUB_CATEGORY);

        if (mImageList != null && mImageList.size() > 0) {
            addViewType(ViewType.ITEM, getResultSize());
            if(isMoreItem())
                addViewType(ViewType.ITEM_MORE);
        }
        addViewType(ViewType.FOOTER);
        notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ImageSearchDataHelper) {
            if (data instanceof CategoryImageResult) {
                mData = (CategoryImageResult) data;
                // Without page info the response counts as page 1 and replaces the list.
                int currentPage = 1;
                if(mData.getPageInfo() != null)
                    currentPage = mData.getPageInfo().getCurPage();
                if (mData.getImageResult() != null) {
                    if(currentPage > 1)
                        mImageList.addAll(mData.getImageResult());
                    else
                        mImageList = mData.getImageResult();
                }
                // Rebuilt even when the response has no images, so the sub-category and load-more
                // rows reflect the new mData.
                refreshIndexMap();
            } else if (data instanceof VolleyError) {
            }
        }
    }


    private int getResultSize() {
        return mImageList != null ? mImageList.size() : 0;
    }

    private boolean isMoreItem(){
       try {
           // The total size arrives as a string; missing page info or a non-numeric value means no
           // load-more row. Example: a total of "45" with 20 results loaded gives true.
           int totalSize = Integer.parseInt(mData.getPageInfo().getTotalSize());
           return totalSize > getResultSize();
       }catch (NullPointerException | NumberFormatException e){
           e.printStackTrace();
           return false;
       }
    }

}
