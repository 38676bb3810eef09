/*
 * Shows up to seven second-depth side-menu entries as icon-and-title tiles in a horizontal
 * RecyclerView, and shrinks the whole row to zero size when the list is null or empty. bindData
 * copies the entries into majorCategoryList, which the inner adapter reads for its count and for
 * each position. GroupIconHolder sets each tile's width, image and title, and on a tap opens the
 * entry's custom URL and then calls drawerClose, which a subclass supplies. The row's layout
 * params are saved the first time it collapses, so a later non-empty bind can put them back.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public abstract class HomeSideCategoryHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {

    private CategoryGridAdapter mAdapter;
    private ArrayList<SideMenuDataList.SecondDepthData> majorCategoryList;
    private Qoo10ImageLoader imageLoader;
    private RecyclerView mRecyclerView;
    private ViewGroup.LayoutParams originalParams;

    /**
     * Width budget in dip for the whole row, split evenly among the tiles.
     */
    private int viewWidth = 500;
    private int itemCount = 7;

    /**
     * Computed once when the object is built: 500 / 7 = 71 dip, by integer division; later changes
     * to itemCount in bindData do not change this value.
     */
    private int dipOneItemWidth = viewWidth / itemCount;

    public HomeSideCategoryHolder(View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.side_category_area);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> list) {

        if (list != null && list.size() > 0) {
            // Only set once the row has collapsed; restoring it undoes the zero size from an
            // earlier empty bind.
            if (originalParams != null) {
                itemView.setLayoutParams(originalParams);
            }
            // A new list on each bind, filled by copying elements, so the adapter reads this list
            // and never the caller's.
            majorCategoryList = new ArrayList<>();

            // A list of 10 entries keeps entries 0 to 6 and sets itemCount to 7; a list of 3 keeps
            // all three and sets it to 3.
            if (list.size() > 7) {
                majorCategoryList.addAll(list.subList(0, 7));
                itemCount = 7;
            } else {
                majorCategoryList.addAll(list);
                itemCount = majorCategoryList.size();
            }
            // The first non-empty bind creates and attaches the adapter and asks for a new layout;
            // later binds only notify, because the adapter already reads the replaced
            // majorCategoryList field.
            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mRecyclerView.setAdapter(mAdapter);
                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (originalParams == null) {
                // Before RecyclerView first adds the row it has no params yet; the row then wraps
                // its content, as RecyclerView's default params do.
                originalParams = itemView.getLayoutParams() != null ? itemView.getLayoutParams()
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Zero width and height hide the row while it stays in the parent list, so positions
            // in that list do not shift.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(params);
        }
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {

        @Override
        public GroupIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_category, parent, false);
            return new GroupIconHolder(view);
        }

        @Override
        public void onBindViewHolder(final GroupIconHolder holder, final int position) {
            // The position indexes the list that bindData built most recently.
            holder.bindData(majorCategoryList.get(position));
        }

        @Override
        public int getItemCount() {
            // Null until the first non-empty bind, so the adapter reports no items before then.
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
            itemImage = (ImageView) itemView.findViewById(R.id.main_category_image);
            itemTitle = (TextView) itemView.findViewById(R.id.main_category_title);
        }

        public void bindData(final SideMenuDataList.SecondDepthData data) {
            if (data == null) {
                return;
            }

            // Every tile gets the fixed width dipOneItemWidth, converted to pixels, and a height
            // that wraps its content.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!TextUtils.isEmpty(data.getImgPath())) {
                imageLoader.displayImage(data.getImgPath(), itemImage, CommApplication.getUniversalDisplayImageOptions());
            }
            itemTitle.setText(data.getName(getContext()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null) {
                        // The URL is trimmed before it is opened, and only then is the drawer
                        // closed.
                        String url = data.getCustomUrl().trim();
                        startWebActivity(url, false);
                        drawerClose();
                    }
                }
            });
        }
    }

    public abstract void drawerClose();

}
