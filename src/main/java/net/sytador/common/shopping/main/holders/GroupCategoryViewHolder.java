/*
 * Shows a horizontally scrolling row of category icons, leaving out any category whose priority is
 * in extraGroup. bindData rebuilds majorCategoryList, and the inner adapter reads that list by
 * position; the adapter is created on the first non-empty bind and only notified on later ones.
 * Null or empty input collapses the row to 0×0, and the next non-empty bind restores the saved
 * size. Tapping a type "G" icon opens GroupCategoryActivity; tapping a type "C" icon opens the
 * category map or a web page.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

public class GroupCategoryViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<DummyCategory>> {
    /**
     * Priority values to exclude; isContain matches each category's getPriority value against
     * them.
     */
    private int[] extraGroup = {108, 109, 110, 111};
    private Qoo10ImageLoader imageLoader;
    private RecyclerView mRecyclerView;
    private ArrayList<DummyCategory> majorCategoryList;
    private CategoryGridAdapter mAdapter;
    /**
     * The row's real layout params, held while the row is collapsed to zero size.
     */
    private ViewGroup.LayoutParams mSavedLayoutParams;

    public GroupCategoryViewHolder(View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();
        // The item view itself must be a RecyclerView, or this cast fails.
        mRecyclerView = (RecyclerView) itemView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindData(ArrayList<DummyCategory> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            if (mSavedLayoutParams != null) {
                itemView.setLayoutParams(mSavedLayoutParams);
                mSavedLayoutParams = null;
            }
            // A fresh list on every bind; the adapter reads this field, so a notify is enough to
            // show it.
            majorCategoryList = new ArrayList<>();
            for (DummyCategory category : arrayList) {
                if (!isContain(category.getPriority())) {
                    majorCategoryList.add(category);
                }
            }

            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mRecyclerView.setAdapter(mAdapter);
                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Saved only the first time, so a second empty bind does not overwrite the real params
            // with the 0×0 ones.
            if (mSavedLayoutParams == null) {
                mSavedLayoutParams = itemView.getLayoutParams();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Linear scan of extraGroup: 109 gives true, 107 gives false.
     */
    private boolean isContain(int groupCode) {
        for (int code : extraGroup) {
            if (groupCode == code) {
                return true;
            }
        }
        return false;
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {

        @Override
        public GroupIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_category, parent, false);
            return new GroupIconHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroupIconHolder holder, int position) {
            holder.bindData(majorCategoryList.get(position));
        }

        @Override
        public int getItemCount() {
            // Before the first non-empty bind the list is still null, so the grid is empty.
            if (majorCategoryList == null) {
                return 0;
            }
            return majorCategoryList.size();
        }
    }

    private class GroupIconHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView itemTitle;

        public GroupIconHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.main_category_image);
            itemTitle = itemView.findViewById(R.id.main_category_title);
        }

        public void bindData(DummyCategory category) {
            if (category == null) {
                return;
            }
            // An empty path skips the load and leaves the ImageView as it was.
            if (!TextUtils.isEmpty(category.getImgPath())) {
                imageLoader.displayImage(category.getImgPath(), itemImage, CommApplication.getUniversalDisplayImageOptions());
            }
            itemTitle.setText(category.getName(getContext()));

            // Types other than "G" and "C" do nothing when tapped.
            itemView.setOnClickListener(v -> {
                if (category != null) {
                    if ("G".equals(category.getType())) {
                        Intent intent = new Intent(getContext(), GroupCategoryActivity.class);
                        intent.putExtra("title", category.getName(getContext()));
                        intent.putExtra("groupPosition", category.getGroupCode());
                        getContext().startActivity(intent);
                    } else if ("C".equals(category.getType())) {  //카테고리맵
                        // The URL is trimmed before being compared with the category-map scheme
                        // URL. Any other URL goes to the web activity with the flag set to false.
                        String customUrl = category.getCustomUrl().trim();
                        if (customUrl.equals("qoo10://categorymap")) {
                            startCategoryActivity();
                        } else {
                            startWebActivity(customUrl, false);
                        }
                    }
                }
            });
        }
    }
}
