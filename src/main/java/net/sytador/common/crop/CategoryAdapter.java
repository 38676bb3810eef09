/*
 * Backs a category picker grid whose flat list of typed rows holds a title, the group categories
 * in pairs, a keyword title and a keyword input row. Tapping a group records its adapter position
 * and inserts that group's large categories right after the row holding it, first removing any
 * block inserted earlier. Tapping that group again removes the block and clears the selection.
 * Every group tap, and every large-category tap, reports the chosen large category or null to the
 * listener, while text typed in the input row is kept in the adapter and read through
 * getCurrentKeyword.
 */
package net.sytador.common.crop;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.LanguageDataHelper;

/**
 * 카테고리 선택하는 recycleView어탭터
 */
class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View types stored in each RecyclerItems entry and returned by getItemViewType;
     * onCreateViewHolder picks the layout and holder from them.
     */
    private static final int SELECT_CATEGORY = 0; // 카테고리 선택 타이틀
    private static final int GROUP_CATEGORY = 1; // 그룹 카테고리
    private static final int INPUT_KEYWORD = 2; // 키워드 입력 타이틀
    private static final int LARGE_CATEGORY = 3; // large카테고리 그룹 하위에 붙는
    private static final int EDIT_KEYWORD = 4; // 키워드 입력 부부
    /**
     * An EMPTY cell is a bare, unbound placeholder added after an odd count of groups or large
     * categories so the next item starts a fresh row.
     */
    private static final int EMPTY = 5; // 홀수일때 하나 보충함

    /**
     * Flat list that adapter positions index into; setData rebuilds it, and large-category blocks
     * are inserted into and cut out of it in place.
     */
    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    private SelectCategoryActivity.SelectListener mListener;

    /**
     * Adapter position of the selected group, or -1 for none; it moves up when a block above it is
     * removed.
     */
    private int selGroupPosition = -1;
    /**
     * Adapter position of the selected large category, or -1; cleared on every group tap.
     */
    private int selLargePosition = -1;

    /**
     * Start of the currently inserted large-category block, or -1 when none, paired with its
     * length including any EMPTY filler; removeLastLargeCategory relies on both to cut out exactly
     * that block.
     */
    private int insertedLargePos = -1;
    private int insertLargSize;
    /**
     * Last text in the keyword box, updated on every edit.
     */
    private String currentKeyword = "";

    CategoryAdapter(SelectCategoryActivity.SelectListener listener, GridLayoutManager gridLayoutManager) {
        mListener = listener;

        // Titles and the keyword input take two spans and every other type one, so category cells
        // and fillers lay out in pairs; the insert-position arithmetic in insertLargeCategory
        // depends on that pairing.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                if (type == SELECT_CATEGORY || type == INPUT_KEYWORD || type == EDIT_KEYWORD) {
                    return 2;
                }

                return 1;
            }
        });
    }

    public String getCurrentKeyword() {
        return currentKeyword;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both title types share the plain ViewHolder, which binds nothing; any type not listed,
        // in practice EMPTY, gets an empty View.
        if (viewType == SELECT_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_title, parent, false);
            return new ViewHolder(view);

        } else if (viewType == GROUP_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group_category, parent, false);
            return new GroupHolder(view);

        } else if (viewType == LARGE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_large_category, parent, false);
            return new LargeHolder(view);

        } else if (viewType == INPUT_KEYWORD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_title_keyword, parent, false);
            return new ViewHolder(view);

        } else if (viewType == EDIT_KEYWORD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_edit, parent, false);
            return new EditViewHolder(view);

        } else {
            // empty view
            return new BaseViewHolder<Void>(new View(parent.getContext())) {
                @Override
                public void bindData(Void data) {

                }
            };
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only category cells carry data; those holders read their selected state from the adapter
        // fields at bind time, so a notify call is enough to refresh highlighting.
        if (holder.getItemViewType() == GROUP_CATEGORY || holder.getItemViewType() == LARGE_CATEGORY) {
            holder.bindData(mCategories.get(position).getItem());
        }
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
     * Replaces the whole list; e.g. five groups give title, G0 to G4, EMPTY, keyword title and
     * input, nine items, while a null or empty list gives just the three fixed rows.
     */
    public void setData(List<ContentsMainCategoryDataList.GroupData> dataList) {
        mCategories.clear();

        mCategories.add(RecyclerItems.create(SELECT_CATEGORY, null));
        if (dataList != null && dataList.size() > 0) {
            int size = dataList.size();
            // Steps two at a time so each pass fills one row: the group at i and either the group
            // at i+1 or an EMPTY filler.
            for (int i = 0; i < size; i = i + 2) {
                mCategories.add(RecyclerItems.create(GROUP_CATEGORY, dataList.get(i)));
                if (i + 1 < size) {
                    mCategories.add(RecyclerItems.create(GROUP_CATEGORY, dataList.get(i + 1)));
                } else {
                    // 홀수일떄 빈공간 채우기용
                    mCategories.add(RecyclerItems.create(EMPTY, null));
                }
            }
        }

        mCategories.add(RecyclerItems.create(INPUT_KEYWORD, null));
        mCategories.add(RecyclerItems.create(EDIT_KEYWORD, null));

        notifyDataSetChanged();
    }

    /**
     * selGroupPosition must already hold the tapped group's position. The old block is removed
     * first because that may shift selGroupPosition, and the insert point is computed from the
     * shifted value.
     */
    private void insertLargeCategory(List<ContentsMainCategoryDataList.GdlcData> gdlcDataList) {
        removeLastLargeCategory();

        int insertPosition = selGroupPosition;
        // Groups start at position 1 after the title, so odd positions are left cells and even
        // ones right cells; left cell 3 and right cell 4 both insert at 5, just after their shared
        // row.
        if (insertPosition % 2 == 0) {
            insertPosition = insertPosition + 1;
        } else {
            insertPosition = insertPosition + 2;
        }

        // With null the old block is still removed, but nothing is inserted and insertedLargePos
        // stays -1.
        if (gdlcDataList == null) {
            return;
        }

        int size = gdlcDataList.size();
        List<RecyclerItems<?>> insertList = new ArrayList<>();
        for (ContentsMainCategoryDataList.GdlcData gdlcData : gdlcDataList) {
            insertList.add(RecyclerItems.create(LARGE_CATEGORY, gdlcData));
        }

        // An odd count gets an EMPTY filler so the block ends on a full row and the group rows
        // below stay paired; e.g. three items become a block of four.
        if (size % 2 == 1) {
            insertList.add(RecyclerItems.create(EMPTY, null));
            size = size + 1;
        }

        // Recorded so the next group tap removes exactly this block; an empty list records a
        // zero-length block.
        insertedLargePos = insertPosition;
        insertLargSize = size;
        mCategories.addAll(insertPosition, insertList);

        notifyItemRangeInserted(insertPosition, size);
    }

    private void removeLastLargeCategory() {
        // Does nothing when no block is recorded.
        if (insertedLargePos > -1) {
            // 이전 삽입된 large Category 제거하기

            for (int i = insertedLargePos; i < insertedLargePos + insertLargSize; i++) {
                // Removing at the same index each pass works because the list shifts left after
                // every removal; a block of four at 5 is cleared by removing index 5 four times.
                mCategories.remove(insertedLargePos);
            }

            // A selected group below the removed block moves up by its length; e.g. group 11 with
            // a four-item block at 5 becomes 7.
            if (selGroupPosition >= insertedLargePos + insertLargSize) {
                selGroupPosition = selGroupPosition - insertLargSize;
            }
            notifyItemRangeRemoved(insertedLargePos, insertLargSize);
            // Clearing the record makes a second call do nothing.
            insertedLargePos = -1;
            insertLargSize = 0;
        }
    }


    private class ViewHolder extends BaseViewHolder<String> {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(String str) {
        }
    }

    private class GroupHolder extends BaseViewHolder<ContentsMainCategoryDataList.GroupData> {

        GroupHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final ContentsMainCategoryDataList.GroupData groupData) {
            if (groupData != null) {
                // Compares the live adapter position, so the highlight follows the cell as blocks
                // above it come and go once the cell is rebound.
                itemView.setSelected(selGroupPosition == getAdapterPosition());
                TextView categoryView = (TextView) itemView;
                categoryView.setText(LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang",
                                                                                              Integer.toString(groupData.getGrNumber()), groupData.getGrName()));

                categoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The previously selected cell is refreshed before the selection changes
                        // so it loses its highlight.
                        if (selGroupPosition > -1) {
                            notifyItemChanged(selGroupPosition);
                        }

                        int position = getAdapterPosition();
                        if (position == selGroupPosition) {
                            // 현재 선택된 그룹을 다시 선택한 경우에는 다른 효과 없이 해제한다.
                            removeLastLargeCategory();
                            selGroupPosition = -1;
                        } else {
                            selGroupPosition = position;
                            insertLargeCategory(groupData.getGdlcList());

                            // Uses the position as adjusted by the removal inside
                            // insertLargeCategory, so the highlight lands on this group's current
                            // cell.
                            notifyItemChanged(selGroupPosition);
                        }

                        // Any group tap clears the large-category selection and reports null, so
                        // the listener never holds a large category from another group.
                        selLargePosition = -1;

                        if (mListener != null) {
                            mListener.onSelected(null);
                        }
                    }
                });
            }
        }
    }

    private class LargeHolder extends BaseViewHolder<ContentsMainCategoryDataList.GdlcData> {

        LargeHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final ContentsMainCategoryDataList.GdlcData gdlcData) {
            if (gdlcData != null) {
                itemView.setSelected(selLargePosition == getAdapterPosition());
                TextView groupView = (TextView) itemView;
                groupView.setText(LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang",
                                                                                           gdlcData.getGdlcCode(), gdlcData.getGdlcName()));

                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentsMainCategoryDataList.GdlcData data;
                        int position = getAdapterPosition();
                        // A second tap on the selected cell deselects it and reports null.
                        if (position == selLargePosition) {
                            selLargePosition = -1;
                            data = null;
                            notifyItemChanged(position);
                        } else {
                            selLargePosition = position;
                            data = gdlcData;

                            // The previously selected cell's position is not kept, so the whole
                            // list is refreshed to clear its highlight.
                            notifyDataSetChanged();
                        }

                        if (mListener != null) {
                            mListener.onSelected(data);
                        }
                    }
                });
            }
        }
    }


    private class EditViewHolder extends BaseViewHolder<String> {
        private ImageView editImg;

        EditViewHolder(View view) {
            super(view);
            // The watcher is attached once when the holder is created and bindData does nothing,
            // so the keyword lives in the adapter field rather than in the holder.
            EditText edit = (EditText) view.findViewById(R.id.edit);
            editImg = (ImageView) view.findViewById(R.id.edit_img);

            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The icon shows whether the box holds any text.
                    if (s.length() > 0) {
                        editImg.setImageResource(R.drawable.key_schic_insert_n);
                    } else {
                        editImg.setImageResource(R.drawable.key_schic_n);
                    }

                    currentKeyword = s.toString();
                }
            });
        }

        @Override
        public void bindData(String data) {
        }
    }
}
