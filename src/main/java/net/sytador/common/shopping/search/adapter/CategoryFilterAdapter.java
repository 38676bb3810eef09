/*
 * Drives a one-column category filter list in which a top-level row can open in place to show its
 * mid-level rows, and a mid-level row its small-level rows. All rows live in one flat list,
 * mCategories, with an "all" row at index 0. setData loads the top level. Each deeper level comes
 * either from raw lists already held or from the subclass through requestCategoryList, which
 * answers through updateData. Inserted child rows are tracked so removeCategories can collapse
 * them. Row clicks write the choice into the shared SearchFilterInfo, call clickCategoryItem and
 * move mSelectedPosition.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.filterholders.CategoryInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;

public abstract class CategoryFilterAdapter extends RecyclerView.Adapter {

    /**
     * Rows as displayed: the "all" row first (once makeGdLcList has run), then top-level rows,
     * each followed directly by any expanded child rows.
     */
    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    /**
     * Raw lists from SearchFilterData. Index 0 holds first-level results, and index 1, when
     * present, holds second-level results whose codes may take the form "parent,child".
     */
    private List<List<CategorySearchResult>> mCategoryRawList;
    /**
     * Mid-level rows now inserted in mCategories, kept so removeCategories can take them out again
     * and report how many were removed.
     */
    private List<RecyclerItems<?>> mRemoveGdMcList = new ArrayList<>();
    /**
     * Small-level rows now inserted, tracked the same way as the mid-level ones.
     */
    private List<RecyclerItems<?>> mRemoveGdScList = new ArrayList<>();

    private Context mContext;
    private SearchFilterData.SearchFilterInfo mSearchInfo;

    /**
     * Index in mCategories of the highlighted row; 0 (ViewType.ALL) is the "all" row.
     */
    private int mSelectedPosition = 0;

    /**
     * While true, row clicks are ignored; the owner sets it through setLoading.
     */
    private boolean isLoading = false;

    private int COLOR_SELECTED = Color.parseColor("#ff646a");
    private int COLOR_NORMAL = Color.parseColor("#676767");

    public CategoryFilterAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds from scratch: clears rows and trackers, resets the selection to the "all" row and
     * builds the first level. A null category result leaves all current state as it is.
     * getSearchInfo must not return null, because getLastCodeIndex is read at the end.
     */
    public void setData(SearchFilterData data) {
        if (data.getCategoryFilterSearchResult() == null) {
            return;
        }

        mCategories.clear();
        mRemoveGdMcList.clear();
        mRemoveGdScList.clear();
        mSelectedPosition = 0;
        mCategoryRawList = data.getCategoryFilterSearchResult();
        mSearchInfo = data.getSearchInfo();

        initCategories(mSearchInfo.getLastCodeIndex(), 0);
    }

    /**
     * Builds the level named by viewType only if it does not go past lastCodeIndex, the deepest
     * level chosen in the search. Example: lastCodeIndex 2 with viewType 1 requests the mid list
     * from the subclass, while lastCodeIndex 1 with viewType 1 builds mid rows from
     * mCategoryRawList index 0. viewType 3 builds nothing.
     */
    private void initCategories(int lastCodeIndex, int viewType) {
        if (lastCodeIndex >= viewType) {
            if (viewType == 0) {
                makeGdLcList(mCategoryRawList.get(0));

            } else if (viewType == 1) {
                if (lastCodeIndex == viewType) {
                    makeCategoriesList(mCategoryRawList.get(0), ViewType.MID);

                } else {
                    requestCategoryList(ViewType.MID);
                }

            } else if (viewType == 2) {
                makeCategoriesList(mCategoryRawList.get(0), ViewType.SMALL);
            }
        }
    }

    /**
     * Receives lists the subclass delivers after requestCategoryList. The level comes from the
     * first code's leading digit ("1" large, "2" mid, "3" small). Rows are built, then
     * initCategories is asked for the next level, so levels keep being built or requested until
     * getLastCodeIndex is reached. Example: a list starting with a "2" code inserts mid rows and
     * calls initCategories with 2. Null or empty lists are ignored.
     */
    public void updateData(List<CategorySearchResult> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        int viewType = 0;
        String code = list.get(0).getCategoryCode();

        if (code.startsWith("1")) {
            makeGdLcList(list);
            viewType = 1;

        } else if (code.startsWith("2")) {
            makeCategoriesList(list, ViewType.MID);

            viewType = 2;

        } else if (code.startsWith("3")) {
            makeCategoriesList(list, ViewType.SMALL);

            viewType = 3;
        }

        initCategories(mSearchInfo.getLastCodeIndex(), viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row type uses a bare TextView; ItemTextView sets its size, padding and text style.
        return new ItemTextView(new TextView(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryInfo item = (CategoryInfo) mCategories.get(position).getItem();
        ItemTextView viewHolder = (ItemTextView) holder;

        // The "all" row carries no CategorySearchResult, so it has its own binding.
        if (item.getViewType() == ViewType.ALL) {
            viewHolder.setAllTextView();

        } else {
            viewHolder.setTextView(item, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mCategories == null || mCategories.size() <= 0) {
            return 0;
        }

        return mCategories.size();
    }

    /**
     * Collapses every open level, clears the category choice in the search info and highlights the
     * "all" row at index 0. removeCategories runs before the selection moves, because it reads the
     * old mSelectedPosition to find where the removed rows began.
     */
    public void setAllCategory() {
        removeCategories(ViewType.ALL);
        mSearchInfo.removeCategory(ViewType.ALL);

        mSelectedPosition = ViewType.ALL;

        notifyDataSetChanged();

        setScrollTop(mSelectedPosition);
    }

    /**
     * Appends one LARGE row per entry, then inserts the "all" row at index 0 (ViewType.ALL doubles
     * as that index). If the first code does not start with "1", the list is not first-level data,
     * so that level is requested from the subclass instead.
     */
    private void makeGdLcList(List<CategorySearchResult> categorySearchResultList) {
        if (categorySearchResultList == null
                || categorySearchResultList.size() <= 0) {
            return;
        }

        if (categorySearchResultList.get(0).getCategoryCode().startsWith("1")) {
            for (CategorySearchResult gdLcData : categorySearchResultList) {
                mCategories.add(RecyclerItems.create(ViewType.LARGE, new CategoryInfo(ViewType.LARGE, gdLcData)));
            }

            mCategories.add(ViewType.ALL,
                    RecyclerItems.create(ViewType.ALL, new CategoryInfo(ViewType.ALL, null)));

        } else {
            requestCategoryList(ViewType.LARGE);
        }
    }

    /**
     * Builds the child level of a clicked top-level row from raw data, keeping the entries of
     * categoryList index 1 whose parent matches selectedCode. A "parent,child" code is matched by
     * its parent part, a single code by the whole code. Example: selectedCode "100" keeps
     * "100,200" and "100" but drops "101,205". If index 1 is missing or empty, the child level is
     * built empty. categoryList index 0 must hold at least one entry.
     */
    private void makeSubCategoryList(List<List<CategorySearchResult>> categoryList, String selectedCode, int viewType) {
        if (categoryList.get(0).get(0).getCategoryCode().startsWith("1")) {
            List<CategorySearchResult> tempCategoryList = new ArrayList<>();

            if (categoryList.size() > 1
                    && categoryList.get(1) != null
                    && categoryList.get(1).size() > 0) {
                for (CategorySearchResult data : categoryList.get(1)) {
                    String[] codes = data.getCategoryCode().split(",");

                    if (codes.length == 2 && selectedCode.equals(codes[0])) {
                        tempCategoryList.add(data);

                    } else if (codes.length == 1 && selectedCode.equals(data.getCategoryCode())) {
                        tempCategoryList.add(data);
                    }
                }
            }

            makeCategoriesList(tempCategoryList, viewType + 1);

        } else {
            // The raw data is not first-level, so the next level is fetched through the subclass.
            requestCategoryList(viewType + 1);
        }
    }

    /**
     * Inserts a child level under its parent row, found as the first row from index 1 whose code
     * equals getCategoryCode() at viewType - 1; if none matches, index 0 is used. Example:
     * viewType MID removes all mid and small rows, finds the parent for getCategoryCode()[1] at
     * index 3, and inserts the mid rows from index 4.
     */
    private void makeCategoriesList(List<CategorySearchResult> categoryList, int viewType) {
        List<RecyclerItems<?>> categoryItemsList = new ArrayList<>();

        for (CategorySearchResult data : categoryList) {
            categoryItemsList.add(RecyclerItems.create(viewType, new CategoryInfo(viewType, data)));
        }

        // Collapsing runs before the parent search, since removing rows shifts the parent's index.
        removeCategories(viewType - 1);

        mSelectedPosition = indexOfViewType(ViewType.LARGE, viewType - 1);

        CategoryInfo info = (CategoryInfo) mCategories.get(mSelectedPosition).getItem();

        // Caches the child list on the parent row, so a later click on it can reopen it without
        // rebuilding from raw data or sending a request.
        if (info.getSubList() == null) {
            info.setSubList(categoryList);
        }

        if (viewType == ViewType.MID) {
            mRemoveGdMcList.addAll(categoryItemsList);

        } else if (viewType == ViewType.SMALL) {
            mRemoveGdScList.addAll(categoryItemsList);
        }

        mCategories.addAll(mSelectedPosition + 1, categoryItemsList);

        // 위치 조작 이 후 onBindViewHolder가 호출되지 않음. 변경된 아이템 바인딩 
        notifyItemChanged(mSelectedPosition);

        // 아이템 삽입
        notifyItemRangeInserted(mSelectedPosition + 1, categoryItemsList.size());

        setScrollTop(mSelectedPosition);

        // When the search reaches the small level, the selection moves from the parent to the row
        // in the new level whose code matches getCategoryCode() at viewType, searching from the
        // parent onward.
        if (mSearchInfo.getLastCodeIndex() == ViewType.SMALL) {
            mSelectedPosition = indexOfViewType(mSelectedPosition, viewType);
        }
    }

    /**
     * Removes rows below the given level: ALL or LARGE removes mid and small rows, MID only small
     * rows, SMALL nothing. The removal is reported as one block right after startPosition, so the
     * removed rows are expected to sit together after that row. The trackers are cleared only
     * after their sizes are used in the notification.
     */
    private void removeCategories(int viewType) {
        // Rebinds the row that was highlighted so its style is redrawn.
        notifyItemChanged(mSelectedPosition);

        int startPosition;

        // With no stored previous code, the removed rows are taken to follow mSelectedPosition.
        // Otherwise they follow the row holding getOldSelectedCode, or row 0 if that code is not
        // found.
        if (mSearchInfo.isCategoryEmpty() || TextUtils.isEmpty(mSearchInfo.getOldSelectedCode())) {
            startPosition = mSelectedPosition;

        } else {
            startPosition = indexOfCode(mSearchInfo.getOldSelectedCode());
        }

        switch (viewType) {
            case ViewType.ALL:
            case ViewType.LARGE:
                mCategories.removeAll(mRemoveGdMcList);
                mCategories.removeAll(mRemoveGdScList);

                notifyItemRangeRemoved(startPosition + 1, mRemoveGdMcList.size() + mRemoveGdScList.size());

                mRemoveGdMcList.clear();
                mRemoveGdScList.clear();
                break;

            case ViewType.MID:
                mCategories.removeAll(mRemoveGdScList);

                notifyItemRangeRemoved(startPosition + 1, mRemoveGdScList.size());

                mRemoveGdScList.clear();
                break;
        }
    }

    /**
     * The subclass scrolls the list so the given row is at the top.
     */
    public abstract void setScrollTop(int selectedPosition);

    /**
     * The subclass fetches the rows of the given level; results are expected back through
     * updateData.
     */
    protected abstract void requestCategoryList(int viewType);

    /**
     * Called after a row click has already written the new code into the search info.
     */
    public abstract void clickCategoryItem();

    /**
     * Looks up a localized category name for the code, passing the server name along with it.
     */
    private String getMultiLangName(String code, String name) {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", code, name);
    }

    /**
     * Appends the result count with grouping separators when it is nonzero. Example: "Shoes" with
     * 12345 gives "Shoes (12,345)"; a count of 0 shows only the name.
     */
    private String setCategoryText(String categoryCode, String categoryName, int resultCount) {
        String showName = getMultiLangName(categoryCode, categoryName);

        return resultCount != 0
                ? showName + String.format(" (%,d)", resultCount)
                : showName;
    }

    /**
     * Returns the position of the row whose code, or the child part of a "parent,child" code,
     * equals code. The search starts at 1 to skip the "all" row and returns 0 when nothing
     * matches; code must not be null.
     */
    private int indexOfCode(String code) {
        for (int i = 1; i < mCategories.size(); i++) {
            CategoryInfo categoryInfo = (CategoryInfo) mCategories.get(i).getItem();

            if (categoryInfo == null || categoryInfo.getData() == null) {
                continue;
            }

            String categoryCode = categoryInfo.getData().getCategoryCode();
            String[] codes = categoryCode.split(",");

            categoryCode = (codes.length == 2) ? codes[1] : categoryCode;

            if (code.equals(categoryCode)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Like indexOfCode, but compares against mSearchInfo.getCategoryCode()[viewType] and starts at
     * startIndex. Callers pass ViewType.LARGE (1) as the start to skip the "all" row. Returns 0,
     * the "all" row, when no row matches.
     */
    private int indexOfViewType(int startIndex, int viewType) {
        for (int i = startIndex; i < mCategories.size(); i++) {
            CategoryInfo categoryInfo = (CategoryInfo) mCategories.get(i).getItem();

            if (categoryInfo != null
                    && categoryInfo.getData() != null) {
                String categoryCode = categoryInfo.getData().getCategoryCode();
                String[] codes = categoryCode.split(",");

                categoryCode = (codes.length == 2) ? codes[1] : categoryCode;

                if (mSearchInfo.getCategoryCode()[viewType].equals(categoryCode)) {
                    return i;
                }
            }
        }

        return 0;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    private boolean isLoading() {
        return isLoading;
    }

    private class ItemTextView extends RecyclerView.ViewHolder {
        public ItemTextView(View itemView) {
            super(itemView);

            initItemView();
        }

        /**
         * Fixed 35dp height with dp padding; the text size is converted to pixels here, so it is
         * passed as COMPLEX_UNIT_PX.
         */
        private void initItemView() {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 35));
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(AppUtils.dipToPx(mContext, 10),
                    AppUtils.dipToPx(mContext, 5),
                    AppUtils.dipToPx(mContext, 6),
                    AppUtils.dipToPx(mContext, 5));

            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            ((TextView) itemView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(mContext, 14));
        }

        /**
         * Binds one category row. Its text and count, base style and tag follow the level given by
         * the code's leading digit, and the selected style follows if the row's code is the
         * search's last chosen code.
         */
        private void setTextView(final CategoryInfo info, final int position) {

            CategorySearchResult data = info.getData();
            boolean isSelected = false;
            boolean isLastItem = false;

            // A code of the form "parent,child" is matched by its child part
            String[] codes = data.getCategoryCode().split(",");

            String fullCode = data.getCategoryCode();
            String splitCode = fullCode;

            if (codes.length == 2) {
                splitCode = codes[1];
            }

            // Only top-level rows are marked selected here, when their code equals the search's
            // top-level code; this picks the background variant.
            if (splitCode.startsWith("1") && splitCode.equals(mSearchInfo.getGdlcCode())) {
                isSelected = true;

            }

            // Mid and small rows that end their open block get the bottom background.
            if (splitCode.startsWith("2") || splitCode.startsWith("3")) {
                if (isExtendedLastItem(position)) {
                    isLastItem = true;
                }
            }

            ((TextView) itemView).setText(setCategoryText(splitCode, data.getCategoryName(), data.getResultCount()));

            // The text is set before the style helpers because setGdScTextView prefixes the
            // current text. Setting it fresh on every bind keeps the prefix from piling up on
            // recycled views.
            if (splitCode.startsWith("1")) {
                setGdLcTextView((TextView) itemView, isSelected);
                itemView.setTag(ViewType.LARGE);

            } else if (splitCode.startsWith("2")) {
                setGdMcTextView((TextView) itemView, isLastItem);
                itemView.setTag(ViewType.MID);

            } else if (splitCode.startsWith("3")) {
                setGdScTextView((TextView) itemView, isLastItem);
                itemView.setTag(ViewType.SMALL);
            }

            // The highlight applies only when a category below the "all" level is chosen.
            if (mSearchInfo.getLastCodeIndex() > ViewType.ALL
                    && mSearchInfo.getLastCategoryCode().equals(splitCode)) {
                if (splitCode.startsWith("1")) {
                    selectedGdLcTextView((TextView) itemView, isSelected);

                } else if (splitCode.startsWith("2")) {
                    selectedGdMcTextView((TextView) itemView, isLastItem);

                } else if (splitCode.startsWith("3")) {
                    selectedGdScTextView((TextView) itemView, isLastItem);
                }
            }

            final String code = splitCode;

            // Uses the holder's live adapter position rather than the bound one, since rows may
            // have been inserted or removed after binding.
            itemView.setOnClickListener(view -> {
                if (isLoading()) {
                    return;
                }

                int currentPosition = getAdapterPosition();

                // NO_POSITION means the row is being removed or the list is waiting for layout, so
                // the click is dropped.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                int viewType = info.getViewType();

                mSearchInfo.setCategoryCode(code, getMultiLangName(code, data.getCategoryName()));
                clickCategoryItem();
                mSearchInfo.removeCategory(viewType);

                // A different row was clicked. Without cached children, a top-level row builds mid
                // rows from raw data, a mid row requests small rows, and a small row only moves
                // the highlight, rebinding the old and new rows.
                if (mSelectedPosition != currentPosition) {
                    if (info.getSubList() == null) {
                        switch (viewType) {
                            case ViewType.LARGE:
                                makeSubCategoryList(mCategoryRawList, code, ViewType.LARGE);
                                break;

                            case ViewType.MID:
                                requestCategoryList(ViewType.SMALL);
                                break;

                            default:
                                notifyItemChanged(mSelectedPosition);

                                mSelectedPosition = currentPosition;

                                notifyItemChanged(mSelectedPosition);
                                break;
                        }

                    } else {
                        // Cached children are reinserted directly at the next level.
                        makeCategoriesList(info.getSubList(), viewType + 1);
                    }

                } else {
                    // The selected row was clicked again, so its children are collapsed and the
                    // selection steps up one level: to the "all" row for a top-level row, to the
                    // parent top-level row for a mid row. A small row only collapses and returns
                    // without scrolling.
                    mSelectedPosition = currentPosition;

                    notifyItemChanged(mSelectedPosition);
                    removeCategories(viewType);

                    switch (viewType) {
                        case ViewType.LARGE:
                            mSearchInfo.removeCategory(ViewType.ALL);
                            mSelectedPosition = ViewType.ALL;
                            break;

                        case ViewType.MID:
                            mSearchInfo.removeCategory(ViewType.LARGE);
                            mSelectedPosition = indexOfViewType(ViewType.LARGE, ViewType.LARGE);
                            break;

                        default:
                            return;
                    }

                    notifyItemChanged(mSelectedPosition);

                    setScrollTop(mSelectedPosition);
                }
            });
        }

        /**
         * True when the row is last in the list or the next row is top-level, i.e. it ends an open
         * block. Example: in rows [all, L1, M1, M2, L2], M2 at 3 is followed by LARGE at 4, so it
         * is true; for M1 it is false.
         */
        private boolean isExtendedLastItem(int position) {
            if (mCategories == null || mCategories.size() <= 0) {
                return false;
            }

            if (position == mCategories.size() - 1) {
                return true;

            } else {
                int nextPosition = position + 1;

                if (nextPosition < mCategories.size()) {
                    RecyclerItems<?> recyclerItems = mCategories.get(nextPosition);
                    CategoryInfo nextInfo = (CategoryInfo) recyclerItems.getItem();

                    if (ViewType.LARGE == nextInfo.getViewType()) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * The "all" row always gets the plain top-level style. It is highlighted only while it is
         * the selection and the search holds no category.
         */
        private void setAllTextView() {
            ((TextView) itemView).setText(mContext.getResources().getText(R.string.filter_all_category));

            setGdLcTextView((TextView) itemView, false);

            if (mSelectedPosition == ViewType.ALL && mSearchInfo.isCategoryEmpty()) {
                selectedGdLcTextView((TextView) itemView, false);
            }

            itemView.setTag(ViewType.LARGE);
            itemView.setOnClickListener(view -> {
                if (isLoading()) {
                    return;
                }

                setAllCategory();
            });
        }
    }

    /**
     * Selected styles use COLOR_SELECTED and a check icon on the right; top-level and mid rows are
     * also bold, while small rows keep the default typeface.
     */
    private void selectedGdLcTextView(TextView txtView, boolean isSelected) {
        if (isSelected) {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_1dep_n);

        } else {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_s);
        }

        txtView.setTextColor(COLOR_SELECTED);
        txtView.setTypeface(Typeface.DEFAULT_BOLD);
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    private void selectedGdMcTextView(TextView txtView, boolean isLastItem) {
        if (isLastItem) {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);

        } else {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }

        txtView.setTextColor(COLOR_SELECTED);
        txtView.setTypeface(Typeface.DEFAULT_BOLD);
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    private void selectedGdScTextView(TextView txtView, boolean isLastItem) {
        if (isLastItem) {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);

        } else {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }

        txtView.setTextColor(COLOR_SELECTED);
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    /**
     * Normal styles reset colour, typeface and icon, because recycled views may still carry the
     * selected style.
     */
    private void setGdMcTextView(TextView txtView, boolean isLastItem) {
        if (isLastItem) {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);

        } else {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }

        txtView.setTextColor(COLOR_NORMAL);
        txtView.setTypeface(Typeface.DEFAULT);
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setGdScTextView(TextView txtView, boolean isLastItem) {
        if (isLastItem) {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);

        } else {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }

        txtView.setTextColor(COLOR_NORMAL);
        // Indents small rows with a dash prefix built from the text already set.
        txtView.setText(String.format("   - %s", txtView.getText().toString()));
        txtView.setTypeface(Typeface.DEFAULT);
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setGdLcTextView(TextView txtView, boolean isSelected) {
        if (isSelected) {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_cate_1dep_n);

        } else {
            txtView.setBackgroundResource(R.drawable.search_layer_insert_n);
        }

        txtView.setTextColor(COLOR_NORMAL);
        txtView.setTypeface(Typeface.DEFAULT);
        txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Level constants that also serve as indices. ALL (0) is the position of the "all" row and
     * LARGE (1) is where searches start in order to skip it. Each level indexes getCategoryCode()
     * and matches the leading digit of its codes.
     */
    public class ViewType {

        public static final int ALL = 0;
        public static final int LARGE = 1;
        public static final int MID = 2;
        public static final int SMALL = 3;

    }

}
