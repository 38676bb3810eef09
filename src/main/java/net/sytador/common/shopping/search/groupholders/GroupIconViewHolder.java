/*
 * Shows a horizontal strip of category tabs inside the holder's own RecyclerView. bindData copies
 * the given categories into majorCategoryList, which the inner adapter reads for the item count,
 * the view types and the binding. A tab is drawn as selected when its group code equals the one
 * given to setGroupCode. Tapping an unselected tab of type G opens the group category screen, and
 * a type C tab with the category-map URL opens the category map. The first and last tabs get wider
 * outer margins.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.AppUtils;

public class GroupIconViewHolder extends BaseRecyclerViewHolder implements DataBindable<ArrayList<DummyCategory>> {

    private RecyclerView mRecyclerView;
    /**
     * Rebuilt as a fresh copy on each non-empty bind; the adapter reads this field directly
     * through the outer instance, so replacing it and notifying is what updates the strip.
     */
    private ArrayList<DummyCategory> majorCategoryList;
    private CategoryGridAdapter mAdapter;
    /**
     * Compared with each tab's group code when the tab is bound, so it must be set before binding
     * for the right tab to be highlighted.
     */
    private String groupCode;

    public GroupIconViewHolder(View itemView) {
        super(itemView);
        init();
    }


    private void init() {
        mRecyclerView = (RecyclerView) itemView;
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    @Override
    public void bindData(ArrayList<DummyCategory> data) {
        // Null or empty input keeps the previous list and tabs.
        if (null != data && data.size() > 0) {
            majorCategoryList = new ArrayList<>();
            for (DummyCategory cateItem : data) {
                majorCategoryList.add(cateItem);
            }

            // The first bind attaches the adapter and requests a layout; later binds only notify,
            // because the adapter already reads the replaced list field.
            if(mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mRecyclerView.setAdapter(mAdapter);
                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {
        /**
         * These view types only choose margins: 6 dp on the outer side of the first and last tabs,
         * 1 dp everywhere else.
         */
        int HEADER = 0;
        int FOOTER = 1;
        int CTG = 2;

        @Override
        public GroupIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_category_grid, parent, false);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
            if(viewType == HEADER) {
                param.leftMargin = AppUtils.dipToPx(getContext(), 6);
                param.rightMargin = AppUtils.dipToPx(getContext(), 1);
            } else if(viewType == FOOTER) {
                param.leftMargin = AppUtils.dipToPx(getContext(), 1);
                param.rightMargin = AppUtils.dipToPx(getContext(), 6);
            } else {
                param.leftMargin = AppUtils.dipToPx(getContext(), 1);
                param.rightMargin = AppUtils.dipToPx(getContext(), 1);
            }
            view.setLayoutParams(param);
            return new GroupIconHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupIconHolder holder, int position) {
            holder.bindData(majorCategoryList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so a single-tab list gets HEADER margins only. For
            // example, five tabs give HEADER, CTG, CTG, CTG, FOOTER.
            if (position == 0) {
                return HEADER;
            } else if (position == majorCategoryList.size() - 1) {
                return FOOTER;
            } else {
                return CTG;
            }
        }

        @Override
        public int getItemCount() {
            return majorCategoryList == null ? 0 : majorCategoryList.size();
        }

    }


    private class GroupIconHolder extends RecyclerView.ViewHolder {
        private TextView titleText;


        public GroupIconHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView;
        }

        public void bindData(final DummyCategory item) {
            if(item == null) {
                return;
            }
            // The selection styling is set on every bind because holders are recycled: a selected
            // tab gets white text and every other tab gets the fixed color.
            titleText.setText(item.getName(getContext()));
            String groupCode = item.getGroupCode();
            if(!TextUtils.isEmpty(GroupIconViewHolder.this.groupCode) && GroupIconViewHolder.this.groupCode.equals(groupCode)) {
                itemView.setSelected(true);
                titleText.setTextColor(Color.WHITE);
            } else {
                itemView.setSelected(false);
                titleText.setTextColor(Color.parseColor("#f1000a"));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the already-selected tab, which is the current group, does nothing.
                    if(v.isSelected()) {
                        return;
                    }
                    if(item != null) {
                        // Type G opens GroupCategoryActivity with the tab name as the title and
                        // its group code as the position extra. Type C acts only when the trimmed
                        // URL is the category-map URL; other URLs and other types are ignored.
                        if ("G".equals(item.getType())) {
                            Intent i = new Intent(getContext(), GroupCategoryActivity.class);
                            i.putExtra("title", item.getName(getContext()));
                            i.putExtra("groupPosition", item.getGroupCode());
                            getContext().startActivity(i);
                        } else if ("C".equals(item.getType())) {
                            if (item.getCustomUrl().trim().equals("qoo10://categorymap")) {
                                startCategoryActivity();
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Opens the category map screen with no extras; it is protected, so subclasses can override
     * it.
     */
    protected void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }



}
