/*
 * Adapter for a RecyclerView listing best-seller side-menu categories. bind supplies the list and
 * a local image folder; selectGroupItem marks the entry whose Action matches a group code. Both
 * trigger a full rebind. Each row shows a localized title and an icon loaded from local files as a
 * three-state selector. Clicking a row sends that row's Action to the category listener.
 */
package net.sytador.common.shopping.bestseller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.BestSellerCategoryView;

public class BestSellerCategoryViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Null until bind is called; getItemCount reports 0 meanwhile.
     */
    private ContentsBestSellerSideMenuDataList mIconList;

    /**
     * Prepended as-is to each icon file name to build the load path.
     */
    private String mLocalFilePath;
    private int mSelectedItem;
    /**
     * Starts empty so no row is highlighted until selectGroupItem is called.
     */
    private String mSelectedGroupCode = "";

    private BestSellerCategoryView.CategoryChangedListener mListener;

    public BestSellerCategoryViewAdapter(Context context) {
        mContext = context;
    }

    public void bind(ContentsBestSellerSideMenuDataList list, String localFilePath) {
        mIconList = list;
        mLocalFilePath = localFilePath;
        notifyDataSetChanged();
    }

    public void setCategoryChangeListener(BestSellerCategoryView.CategoryChangedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.view_bestseller_category_item, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
        categoryViewHolder.bindData(mIconList.get(i));
    }

    @Override
    public int getItemCount() {
        if (mIconList != null) {
            return mIconList.size();
        } else {
            return 0;
        }
    }

    /**
     * Resolves the title through the language helper, with defaultValue passed alongside the key
     * and the raw title.
     */
    private String getMultiTitle(String key, String defaultValue, String title) {
        LanguageDataHelper langHelper = LanguageDataHelper.getInstance();
        return langHelper.getContentsMultiLangRes(key, defaultValue, title);
    }

    public void selectGroupItem(String groupCode) {
        mSelectedGroupCode = groupCode;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not items, so a moved item gets a new id.
        return position;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private View line;
        /**
         * Action of the item currently bound to this holder; read by the click listener at click
         * time, so a recycled holder reports its current item.
         */
        private String action = "";

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.shopping_home_group_icon);
            title = itemView.findViewById(R.id.shopping_home_group_title);
            line = itemView.findViewById(R.id.shopping_home_group_line);

            // mListener is checked on each click, so it may be set after rows are bound.
            itemView.setOnClickListener(clickedView -> {
                if (mListener != null) {
                    mListener.onChanged(action);
                }
            });
        }

        public void bindData(ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData sideMenu) {
            if (sideMenu != null) {
                // The icon is reloaded only when the holder now shows a different Action.
                // Rebinding the same entry, for example after selectGroupItem, keeps the current
                // drawable. A missing IconImage clears the icon.
                if (sideMenu.IconImage != null && !action.equals(sideMenu.Action)) {
                    // IconImage3 is passed for both the on and off paths, so those two selector
                    // states load the same file.
                    setIconImage(mLocalFilePath, sideMenu.IconImage, sideMenu.IconImage3, sideMenu.IconImage3);
                } else if (sideMenu.IconImage == null) {
                    icon.setBackgroundDrawable(null);
                }
                // The item's SeqNo, as a string, is passed as the default value.
                title.setText(getMultiTitle("BestsellerMultiLang", String.valueOf(sideMenu.SeqNo), sideMenu.Title));

                // Updated only after the icon check above, which compares against the previous
                // Action.
                action = sideMenu.Action;

                // The comparison ignores case: selected code "abc" matches Action "ABC". The
                // selected row is bold, shows its line and gets a grey background. Others are
                // normal with a white background, and their line is INVISIBLE so it keeps its
                // layout space.
                if (mSelectedGroupCode.equalsIgnoreCase(sideMenu.Action)) {
                    title.setSelected(true);
                    title.setTypeface(null, Typeface.BOLD);
                    line.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    title.setSelected(false);
                    title.setTypeface(null, Typeface.NORMAL);
                    line.setVisibility(View.INVISIBLE);
                    itemView.setBackgroundColor(Color.WHITE);
                }
            }
        }

        public void setIconImage(String localFilePath, String normalIcon, String onIcon, String offIcon) {
            // Loads three bitmaps from the given paths, wraps each as a drawable, and builds the
            // icon selector from them in the same order as the paths.
            new LocalImageTask() {
                @Override
                public void onResultDelivery(Bitmap[] bitmaps) {
                    BitmapDrawable[] drawables = new BitmapDrawable[3];
                    drawables[0] = new BitmapDrawable(mContext.getResources(), bitmaps[0]);
                    drawables[1] = new BitmapDrawable(mContext.getResources(), bitmaps[1]);
                    drawables[2] = new BitmapDrawable(mContext.getResources(), bitmaps[2]);
                    icon.setBackgroundDrawable(AppUtils.getDrawableSelecter(drawables[0], drawables[1], drawables[2]));
                }
            }.getBitmaps(localFilePath + normalIcon, localFilePath + onIcon, localFilePath + offIcon);
        }
    }

}
