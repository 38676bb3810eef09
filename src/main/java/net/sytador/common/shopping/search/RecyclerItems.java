package net.sytador.common.shopping.search;

/**
 * One row of a multi-type RecyclerView list: the row's view type and the item it shows, which may
 * be null for rows that carry no data (titles, margins, more buttons).
 */
public class RecyclerItems<T> {

    private final int mItemViewType;
    private final T mItem;

    private RecyclerItems(int itemViewType, T item) {
        mItemViewType = itemViewType;
        mItem = item;
    }

    public static <T> RecyclerItems<T> create(int itemViewType) {
        return new RecyclerItems<>(itemViewType, null);
    }

    public static <T> RecyclerItems<T> create(int itemViewType, T item) {
        return new RecyclerItems<>(itemViewType, item);
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public T getItem() {
        return mItem;
    }
}
