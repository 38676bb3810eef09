/*
 * Backs a category grid in a RecyclerView: one Group header row, then a Large row per large
 * category, each followed by its Mid rows when expanded. The flat list mCategories holds every row
 * in display order; AdapterHelper rebuilds it from a stored GroupData, and view type, span size
 * and binding are all read from it by position. Clicking a Large row flips its LargeInfo fold
 * flag. Folding removes that row's Mid rows in place, while expanding rebuilds the whole list with
 * only that row open. After each click the fold listener is told when all Large rows share one
 * state.
 */
package net.sytador.common.shopping.categorymap;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdlcData;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdmcData;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData;
import net.sytador.common.shopping.categorymap.holder.GroupHolder;
import net.sytador.common.shopping.categorymap.holder.LargeHolder;
import net.sytador.common.shopping.categorymap.holder.MidHolder;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;

class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * RecyclerView ViewHolder type.
     */
    public class ViewType {
        /**
         * These values are stored in each row's RecyclerItems and decide both which holder is
         * created and how many spans the row takes.
         */
        static final int GROUP = 0;
        static final int LARGE = 1;
        static final int MID = 2;
    }

    /**
     * A row's index here is its adapter position, so every change to this list is paired with the
     * matching notify call.
     */
    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    /**
     * Keeps the last GroupData, so fold and expand rebuilds can run without being passed the data
     * again.
     */
    private AdapterHelper mHelper = new AdapterHelper();
    private CategoryActivity.FoldEventListener mListener; // Listener of categories status fold or expanded.
    /**
     * Read by the helper's single-argument makeCurrentList to choose which Large rows start open;
     * it must be set before setData to affect that build.
     */
    private boolean selectCategory = false;

    CategoryAdapter(GridLayoutManager layoutManager, CategoryActivity.FoldEventListener listener) {
        mListener = listener;
        // Group and Large rows take two spans and Mid rows one, so in a two-span grid Mid rows sit
        // in pairs under a full-width header. The lookup asks the adapter by position, so
        // mCategories must be current whenever layout runs.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                if (viewType == ViewType.GROUP || viewType == ViewType.LARGE) {
                    return 2; // Group, Large width value.
                }

                return 1; // Mid width value.
            }
        });
    }

    public void setSelectCategory(boolean enable) {
        selectCategory = enable;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three constants yields null. Only Large holders get the
        // click listener, which is how fold toggles reach this adapter.
        if (viewType == ViewType.GROUP)
            return GroupHolder.newInstance(parent, viewType);
        else if (viewType == ViewType.LARGE)
            return LargeHolder.newInstance(parent, viewType, mLargeEventListener);
        else if (viewType == ViewType.MID)
            return MidHolder.newInstance(parent, viewType);

        return null;
    }

    private LargeClickListener mLargeEventListener = new LargeClickListener() {

        @Override
        public void onClick(int position, LargeInfo largeInfo) {
            // The flag is flipped first, so isFold below is the new state: true means this click
            // folded the row.
            largeInfo.isFoldState.set(!largeInfo.isFoldState.get()); // Large item status changes fold <-> expand.

            boolean isFold = largeInfo.isFoldState.get();

            if (isFold) {
                // Large item close. (All Mid items close.)
                if (largeInfo.getGdlcData() != null) {
                    // The extra one is the All row that getMidList always puts first. Example: a
                    // Large row at position 3 with four Mid categories removes positions 4 through
                    // 8, five rows in all.
                    int midCount = (largeInfo.getGdlcData().getGdmcList() != null
                            ? largeInfo.getGdlcData().getGdmcList().size() : 0) + 1;
                    // Mid rows begin right after the Large row, so the row itself is skipped.
                    position += 1;
                    ArrayList<RecyclerItems<?>> removeList = new ArrayList<>();
                    for (int i = 0; i < midCount; i++) {
                        removeList.add(mCategories.get(position + i));
                    }
                    // Rows are collected first and removed together, because removing by index
                    // inside the loop would shift the later positions.
                    mCategories.removeAll(removeList);

                    notifyItemRangeRemoved(position, midCount);
                }
            } else {
                // Large item expanded.
                mCategories.clear();
                // Expanding rebuilds every row from the stored group: the clicked category is
                // opened and every other Large row is folded, so after this click only that row is
                // expanded.
                mCategories.addAll(mHelper.makeCurrentList(null, largeInfo.getGdlcData()));
                notifyDataSetChanged();
            }

            // This runs after the toggle and the list update, so the listener fires only when this
            // click leaves every Large row in the same state. For example, with three Large rows,
            // two folded, folding the third reports onChange(true).
            if (mListener != null && isTotalSame(isFold)) {
                mListener.onChange(isFold);
            }
        }
    };

    /**
     * Only LARGE rows are checked, and with none it returns true. It reads the LargeInfo objects
     * now in mCategories, which after an expand are the new ones built by the helper.
     */
    private boolean isTotalSame(boolean isFold) {
        for (RecyclerItems<?> data : mCategories) {
            if (data.getItemViewType() == ViewType.LARGE) {
                if (((LargeInfo)data.getItem()).isFoldState.get() != isFold)
                    return false;
            }
        }

        return true;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder matches the row because onCreateViewHolder was given this same row's view
        // type.
        holder.bindData(mCategories.get(position).getItem());
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCategories.get(position).getItemViewType();
    }

    /**
     * Null data rebuilds the last stored group with every Large row folded or expanded by isFold.
     * New data applies the default opening rules. The list stays empty until a group has been set.
     */
    public void setData(GroupData gData, boolean isFold) {
        mCategories.clear();
        if (gData == null) {
            mCategories.addAll(mHelper.makeCurrentList(gData, isFold));
        } else {
            mCategories.addAll(mHelper.makeCurrentList(gData));
        }

        // A full refresh is used because the whole list was replaced.
        notifyDataSetChanged();
    }

    /**
     * Each builder replaces mCurrentGroupData only when given non-null data, so a later call with
     * null rebuilds the last group.
     */
    private class AdapterHelper {
        private GroupData mCurrentGroupData;

        ArrayList<RecyclerItems<?>> makeCurrentList(GroupData data, boolean isFold) {
            // Large open/close status refresh use.
            if (data != null) {
                mCurrentGroupData = data;
            }

            ArrayList<RecyclerItems<?>> categories = new ArrayList<>();
            // With no stored group the result is empty, without even a Group row.
            if (mCurrentGroupData != null) {
                categories.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (GdlcData item : mCurrentGroupData.getGdlcList()) {
                        categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(isFold, item)));
                        // Expanded Large rows are followed at once by their Mid rows, keeping each
                        // block contiguous, which the in-place fold removal relies on.
                        if (!isFold)
                            categories.addAll(getMidList(item));
                    }
                }
            }

            return categories;
        }

        private ArrayList<RecyclerItems<?>> makeCurrentList(GroupData data) {
            if (data != null) {
                mCurrentGroupData = data;
            }

            ArrayList<RecyclerItems<?>> categories = new ArrayList<>();
            if (mCurrentGroupData != null) {
                categories.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (GdlcData item : mCurrentGroupData.getGdlcList()) {
                        // In select mode a Large row opens when its grOpen flag is set; the flag
                        // is cleared as it is used, so a later rebuild of the same data leaves
                        // that row folded.
                        if (selectCategory) {
                            if(item.isGrOpen()) {
                                item.setGrOpen(false);
                                categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(false, item)));
                                categories.addAll(getMidList(item));
                            } else {
                                categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(true, item)));
                            }
                        } else {
                            // Otherwise only the first Large row opens, matched by equals, so any
                            // item equal to it opens as well.
                            if(item.equals(mCurrentGroupData.getGdlcList().get(0))) {
                                categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(false, item)));
                                categories.addAll(getMidList(item));
                            } else {
                                categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(true, item)));
                            }
                        }
                    }
                }
            }

            return categories;
        }

        private ArrayList<RecyclerItems<?>> makeCurrentList(GroupData data, GdlcData largeItem) {
            if (data != null) {
                mCurrentGroupData = data;
            }

            ArrayList<RecyclerItems<?>> categories = new ArrayList<>();
            if (mCurrentGroupData != null) {
                categories.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (GdlcData item : mCurrentGroupData.getGdlcList()) {
                        // The clicked category is found by equals; if nothing matches, every Large
                        // row comes back folded.
                        if (item.equals(largeItem)) {
                            categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(false, item)));
                            categories.addAll(getMidList(item));
                        } else {
                            categories.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(true, item)));
                        }
                    }
                }
            }

            return categories;
        }

        private ArrayList<RecyclerItems<?>> getMidList(GdlcData largeItem) {
            ArrayList<RecyclerItems<?>> categories = new ArrayList<>();
            // A null category yields an empty list.
            if (largeItem != null) {
                // Each Mid row copies its parent's group and large-category fields, so every Mid
                // row holds them on its own.
                String gcName = largeItem.getGrName();
                String gcNo = largeItem.getGrNumber();
                String centerGdlcCode = largeItem.getGdlcCode();
                String centerGdlcName = largeItem.getGdlcName();
                String connectUrl = largeItem.getConnectUrl();

                // All option item claim.
                categories.add(RecyclerItems.create(ViewType.MID,
                        new MidInfo(gcName, gcNo, centerGdlcCode, centerGdlcName, null, connectUrl)));
                // Mid items claim.
                if (largeItem.getGdmcList() != null) {
                    for (GdmcData midItem : largeItem.getGdmcList()) {
                        categories.add(RecyclerItems.create(ViewType.MID,
                                new MidInfo(gcName, gcNo, centerGdlcCode, centerGdlcName, midItem, connectUrl)));
                    }
                }
            }

            return categories;
        }
    }
}
