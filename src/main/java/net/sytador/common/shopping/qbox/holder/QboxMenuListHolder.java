/*
 * Base holder for a card that holds a nested vertical list of menu rows. Each row is either a
 * title row with an icon or a link row with an optional badge. Subclasses add the rows in
 * initMenuData, which the constructor calls before the inner RecyclerView and adapter are set up.
 * bindData then stores the badge counts and rebinds every row; tapping a row opens its link, and
 * badge text is capped at "99+".
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.qbox.data.BadgeCountInfo;
import net.sytador.common.utils.AppUtils;

public abstract class QboxMenuListHolder extends RecyclerView.ViewHolder {

    /**
     * Filled by the addMenuItem overloads; a row's place in this list is its position in the
     * nested adapter.
     */
    private ArrayList<MenuData> mData;

    /**
     * View types stored in each MenuData and read back by getItemViewType to choose the row
     * layout.
     */
    private int TYPE_TITLE = 0;
    private int TYPE_MENU = 1;
    private RecyclerView mMenuView;
    private MenuAdapter mAdapter;

    private BadgeCountInfo mBadgeInfo;

    public QboxMenuListHolder(View itemView) {
        super(itemView);

        // initMenuData runs inside this constructor, so an override cannot rely on subclass
        // fields, which are not yet assigned. The field initializers here have already run, so
        // TYPE_TITLE and TYPE_MENU are set.
        initMenuData();
        init();
    }

    private void init() {
        mMenuView = (RecyclerView) itemView.findViewById(R.id.qbox_menu_list_view);
        mMenuView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

        mAdapter = new MenuAdapter();
        mMenuView.setAdapter(mAdapter);
    }

    /**
     * Creates the list on first use, because it is first called from initMenuData during
     * construction.
     */
    protected void addMenuItem(int menuId, String link, int countIndex) {
        if (mData == null)
            mData = new ArrayList<>();

        mData.add(new MenuData(menuId, link, countIndex));
    }

    protected void addMenuItem(int iconId, int titleId) {
        if (mData == null)
            mData = new ArrayList<>();

        mData.add(new MenuData(iconId, titleId));
    }

    /**
     * Replaces the list with an empty one; the rows only refresh after notifyDataSetChanged.
     */
    protected void initializeData() {
        mData = new ArrayList<>();
    }

    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public abstract void initMenuData();

    /**
     * Rebinds all rows so each badge is recomputed from the new info.
     */
    public void bindData(BadgeCountInfo badgeInfo) {
        mBadgeInfo = badgeInfo;
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Maps a count to badge text: 150 gives "99+", 0 gives an empty string that hides the badge,
     * and 7 gives "7".
     */
    private String getBadgeCountToString(int count) {
        String countString;
        if (count > 99) {
            countString = "99+";
        } else if (count == 0) {
            countString = "";
        } else {
            countString = Integer.toString(count);
        }
        return countString;
    }

    public class MenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Title rows use the title layout; every other view type uses the menu layout.
            int layout = (viewType == TYPE_TITLE) ? R.layout.qbox_title_item_view : R.layout.qbox_menu_item_view;
            View view = LayoutInflater.from(itemView.getContext()).inflate(layout, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            MenuData menuData = mData.get(position);
            holder.titleView.setText(menuData.titleResId);
            holder.itemView.setOnClickListener(view -> {
                // The seller store row opens its raw link through an ACTION_VIEW intent, and a
                // failure such as no app to handle it is only printed. Every other row goes
                // through AppUtils.
                if (menuData.titleResId == R.string.qbox_seller_qstore) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuData.link));
                        itemView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.startActivityWithUrl(itemView.getContext(), menuData.link);
                }
            });

            // Badges are left untouched until badge info has been bound; title rows carry badge id
            // -1.
            if (mBadgeInfo != null) {
                String badgeCountText = getBadgeCountToString(mBadgeInfo.getBadgeCount(menuData.badgeId));
                if (!TextUtils.isEmpty(badgeCountText)) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.setText(badgeCountText);
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }
            }

            // Only title rows get an icon, since only the title constructor sets iconResId.
            if (holder.getItemViewType() == TYPE_TITLE) {
                holder.iconView.setImageResource(menuData.iconResId);
            }
        }

        @Override
        public int getItemCount() {
            if (mData == null)
                return 0;
            else
                return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With an empty list, the default type from the base adapter is returned.
            if (mData != null && mData.size() > 0)
                return mData.get(position).viewType;

            return super.getItemViewType(position);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView badgeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.title_icon_view);
            titleView = (TextView) itemView.findViewById(R.id.qbox_menu_title);
            badgeView = (TextView) itemView.findViewById(R.id.qbox_menu_badge);
        }

    }

    public class MenuData {
        int titleResId;
        String link;
        int badgeId;
        int viewType;
        int iconResId;

        /**
         * Link row: takes a title, a link and a badge index, and is typed TYPE_MENU with no icon.
         */
        public MenuData(int menuId, String link, int badgeId) {
            this.titleResId = menuId;
            this.link = link;
            this.badgeId = badgeId;
            this.viewType = TYPE_MENU;
        }

        /**
         * Title row: takes an icon and a title, with badge id -1, and is typed TYPE_TITLE.
         */
        public MenuData(int iconId, int titleId) {
            this.iconResId = iconId;
            this.titleResId = titleId;
            this.badgeId = -1;
            this.viewType = TYPE_TITLE;
        }
    }
}
