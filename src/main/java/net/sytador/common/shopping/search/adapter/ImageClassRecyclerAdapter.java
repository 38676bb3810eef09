/*
 * Shows the images of one tab of an image-classification result, with at most one image checked.
 * shownTab picks which ImageClassfication's image list is bound. listingItemMap remembers the tab
 * and position of the current choice, so switching tabs through setCurrentTab restores the check
 * only on the tab it belongs to. Taps go to the ItemListChangeListener together with the tab, and
 * a selectTabScrollListener is told where to scroll after each tab change.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.search.searchholders.ImageClassficationViewHolder;

public class ImageClassRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys of listingItemMap.
     */
    public static final String LISTING_ITEM_TAB = "tab";
    public static final String LISTING_ITEM_POSITION = "position";

    private Context mContext;

    private List<ImageClassfication> mList;

    private int shownTab;
    /**
     * Checked position within shownTab; -1 means none.
     */
    private int selectPosition = -1;

    /**
     * Tab and position of the stored choice; -1 in both, as set by setListItemMap(), means no
     * choice. One of the setListItemMap methods must run before setCurrentTab, which unboxes both
     * entries to int.
     */
    private Map<String, Integer> listingItemMap = new HashMap<>();

    private getViewHolderListener mListener;
    private ItemListChangeListener mItemChangeListener;

    private selectTabScrollListener scrollListener;

    public ImageClassRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_image_class_view, null);

        return new ImageClassficationViewHolder(view, new ImageClassficationViewHolder.ItemImageClick() {
            @Override
            public void clickItemPosition(int position, ImageCalssficationInfo imageCalssficationInfo) {
                // Taps are dropped when no listener is set or the tapped image is already checked.
                if (mItemChangeListener == null || selectPosition == position) {
                    return;
                }

                mItemChangeListener.setItemListChange(imageCalssficationInfo, position, shownTab);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageClassficationViewHolder viewHolder = (ImageClassficationViewHolder) holder;
        // Binds from the image list of shownTab, so setItemList must have been called first.
        viewHolder.setImage(mList.get(shownTab).getImageList().get(position));
        viewHolder.setPosition(position);
        viewHolder.setCheckImage(selectPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the shown tab has no entry or no image list; shownTab must still be a
        // valid index into mList.
        if (mList.get(shownTab) == null || mList.get(shownTab).getImageList() == null) {
            return 0;
        }

        return mList.get(shownTab).getImageList().size();
    }

    public void setItemList(List<ImageClassfication> resultList) {
        mList = resultList;
    }

    public void setListItemMap() {
        listingItemMap.put(ImageClassRecyclerAdapter.LISTING_ITEM_TAB, -1);
        listingItemMap.put(ImageClassRecyclerAdapter.LISTING_ITEM_POSITION, -1);
    }

    public void setListItemMap(int tab, int position) {
        listingItemMap.put(ImageClassRecyclerAdapter.LISTING_ITEM_TAB, tab);
        listingItemMap.put(ImageClassRecyclerAdapter.LISTING_ITEM_POSITION, position);
    }

    /**
     * -1 falls back to tab 0. The check is restored only if the stored choice is on this tab.
     * Example: with a stored (2, 5), tab 2 gives selectPosition 5 and a scroll to 5, while tab 1
     * gives -1 and a scroll to 0.
     */
    public void setCurrentTab(int position) {
        if (position == -1) {
            shownTab = 0;
        } else {
            shownTab = position;
        }

        if (listingItemMap.get(ImageClassRecyclerAdapter.LISTING_ITEM_TAB) == shownTab) {
            selectPosition = listingItemMap.get(ImageClassRecyclerAdapter.LISTING_ITEM_POSITION);
        } else {
            selectPosition = -1;
        }

        notifyDataSetChanged();

        if (scrollListener != null) {
            if (listingItemMap.get(ImageClassRecyclerAdapter.LISTING_ITEM_TAB) == shownTab) {
                scrollListener.onScroll(selectPosition);
            } else {
                scrollListener.onScroll(0);
            }
        }
    }

    public void setViewHolderListener(getViewHolderListener listener) {
        mListener = listener;
    }

    public void setItemChangeListener(ItemListChangeListener changeListener) {
        mItemChangeListener = changeListener;
    }

    public void setSelectTabScrollListener(selectTabScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public interface getViewHolderListener {
        void getViewHolder(int viewHolder);
    }

    public interface ItemListChangeListener {
        void setItemListChange(ImageCalssficationInfo imageCalssficationInfo, int position, int shownTab);
    }

    public interface selectTabScrollListener {
        void onScroll(int position);
    }

}
