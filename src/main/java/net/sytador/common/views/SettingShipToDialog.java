/*
 * Lets the user pick a delivery nation from a two-column grid and stores it as the delivery nation
 * code. The caller passes raw side-menu entries to bindData. ShipToAdapter turns them into rows
 * with the empty-code "all" entry first and the saved nation next, and preselects the nation from
 * AppUtils.getFirstShipToNation. The selected code lives in the adapter, and binding the selected
 * row writes its nation name to the header and records its position. The select button stores the
 * code, tells a SearchSideMenuListener host, and dismisses. changedOrientation shortens the list
 * on short landscape screens and restores the inflated size in other orientations.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.TotalSettingAdapter;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration;

/**
 * Ship To 선택 Dialog
 *
 */
public class SettingShipToDialog extends Dialog {

    private Context mContext;

    private RecyclerView recyclerView;
    private TextView mSelectBtn;
    private ImageView mCloseBtn;
    private ShipToAdapter mAvailableAdapter;
    private TextView selectedShipToView;
    private LinearLayout mRootLayout;
    private int orientation;
    private float pxDeviceHeight;
    /**
     * Layout params and padding (left, top, right, bottom) of the list as inflated, captured
     * before any resizing so that a non-landscape orientation can put them back.
     */
    private ViewGroup.LayoutParams mDefaultListParams;
    private int[] mDefaultListPadding;

    public SettingShipToDialog(@NonNull Context context, int orientation) {
        super(context);
        mContext = context;
        this.orientation = orientation;
        init();
    }

    private void init() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_ship_to_select, null, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootLayout = layout.findViewById(R.id.root_layout);
        recyclerView = layout.findViewById(R.id.recyclerView);
        // Has to be read before changedOrientation runs at the end of init, because the landscape
        // branch replaces these params.
        mDefaultListParams = recyclerView.getLayoutParams();
        mDefaultListPadding = new int[]{recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom()};
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridColumnSpaceDecoration(AppUtils.dipToPx(getContext(), 15)));
        setContentView(layout);

        selectedShipToView = layout.findViewById(R.id.selectedTextView);
        mAvailableAdapter = new ShipToAdapter(getContext());
        // The adapter is attached empty and is filled later by bindData.
        recyclerView.setAdapter(mAvailableAdapter);
        // The listener receives the category name from onClick, while onBindViewHolder writes the
        // nation name, so the header shows whichever of the two ran last.
        mAvailableAdapter.setListener(text -> selectedShipToView.setText(text));

        mSelectBtn = (TextView) findViewById(R.id.setting_save_btn);
        mSelectBtn.setOnClickListener(onClickListener);
        mCloseBtn = (ImageView) findViewById(R.id.btnClose);
        mCloseBtn.setOnClickListener(onClickListener);

        if (layout.getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            selectedShipToView.setTextColor(Color.parseColor("#7240d5"));
            mSelectBtn.setBackgroundColor(Color.parseColor("#7240d5"));
        } else {
            selectedShipToView.setTextColor(Color.parseColor("#ff3f47"));
            mSelectBtn.setBackgroundColor(Color.parseColor("#ff3f47"));
        }

        // Applies the starting orientation before any data has been bound.
        changedOrientation(orientation);
    }

    /**
     * screen rotate
     *
     * @param newOrientation changed orientation
     */
    public void changedOrientation(int newOrientation) {
        // In landscape, the list is shrunk when the screen is shorter than 574dp. In other
        // orientations, its original size and padding are restored.
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            pxDeviceHeight = metrics.heightPixels;
            int heightLimitPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 574, metrics));

            if (pxDeviceHeight < heightLimitPx) {
                float pxDpi = metrics.density;
                // With density 2 the limit is 1148 px, and a 1000 px high screen gives (int)(1000
                // / 2 / 2) - 170 = 80 dp. With density 3 and 1080 px the result is 10 dp. A result
                // of zero or less leaves the list as it is.
                float dpRecyclerViewHeight = (int) (pxDeviceHeight / pxDpi / 2) - 170; //shrink the list on short screens
                if (dpRecyclerViewHeight > 0) {
                    // A new params object is set, so the one held in mDefaultListParams keeps its
                    // original values for restoring.
                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), dpRecyclerViewHeight)));
                    recyclerView.setPadding(AppUtils.dipToPx(getContext(), 20), 0, AppUtils.dipToPx(getContext(), 20), 0);
                }
            }

            if (mAvailableAdapter != null) {
                // Replays a tap on the last selected position seen during binding (0 before any
                // binding). When rows exist, this rebinds them all and sets the header to that
                // item's category name.
                mAvailableAdapter.onClick(mAvailableAdapter.getSelectedPosition());
            }
        } else if (mDefaultListParams != null) {
            // Restores the same params object and padding values captured in init.
            recyclerView.setLayoutParams(mDefaultListParams);
            recyclerView.setPadding(mDefaultListPadding[0], mDefaultListPadding[1], mDefaultListPadding[2], mDefaultListPadding[3]);
        }
    }

    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> list) {
        if (list != null) {
            // A null list is ignored; otherwise the saved nation from AppUtils decides which entry
            // is preselected and moved to the top.
            String firstShipToNation = AppUtils.getFirstShipToNation(mContext);
            mAvailableAdapter.bindData(list, firstShipToNation);
            mAvailableAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSelectBtn) {
                // A selected "all" entry has an empty code, so it is stored as ALL.
                String saveShipTo = mAvailableAdapter.getSelectedAvailableItem();
                PreferenceManager.getInstance(mContext).setDeliveryNationCd(saveShipTo);

                if (mContext instanceof SearchSideMenuListener) {
                    ((SearchSideMenuListener) mContext).onChangedShipTo();
                }
                dismiss();

            } else if (v == mCloseBtn) {
                dismiss();
            }
        }
    };

    private class ShipToAdapter extends TotalSettingAdapter<CategorySearchResult> {
        private String mSelectedShipTo;
        /**
         * Set while binding the selected row, so it reflects the last time that row was bound; the
         * int field defaults to 0.
         */
        private int selectedPosition;

        private ShipToAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SettingItemViewHolder itemHolder = (SettingItemViewHolder) holder;
            CategorySearchResult result = mList.get(position);
            itemHolder.mTitle.setText(getNationName(result));
            itemHolder.mTitle.setTag(result.getCategoryCode());

            // This is an exact, case-sensitive match. The list-building bindData passes the
            // matched item's own code, so this test succeeds even when the saved code differed in
            // case.
            if (result.getCategoryCode().equals(mSelectedShipTo)) {
                itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_on);

                if (mContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
                    itemHolder.mTitle.setTextColor(Color.parseColor("#7240d5"));
                } else {
                    itemHolder.mTitle.setTextColor(Color.parseColor("#ff3f47"));
                }

                // Binding updates the header and selectedPosition as a side effect, so a rebind of
                // the selected row overwrites any text set by the listener.
                selectedShipToView.setText(getNationName(result));
                selectedPosition = position;

            } else {
                itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_off);
                itemHolder.mTitle.setTextColor(Color.parseColor("#333333"));
            }
        }

        public void bindData(List<CategorySearchResult> list, String rtnShipToCnt) {
            // A null or empty list leaves the previous rows and selection untouched; an existing
            // list is cleared and refilled rather than replaced.
            if (list != null && list.size() > 0) {
                if (mList != null) {
                    if (mList.size() > 0) {
                        mList.clear();
                    }
                } else {
                    mList = new ArrayList<>();
                }

                mList.addAll(list);
                if (!TextUtils.isEmpty(rtnShipToCnt)) {
                    mSelectedShipTo = rtnShipToCnt;
                } else {
                    // Without a saved code the first row is selected, which is the "all" entry
                    // when one exists.
                    mSelectedShipTo = mList.get(0).getCategoryCode();
                }
            }
        }

        public void bindData(ArrayList<SideMenuDataList.SecondDepthData> list, String rtnShipToCnt) {
            if (list != null) {
                List<CategorySearchResult> shipToList = new ArrayList<>();

                // Sorts the caller's list in place using SecondDepthData's natural order.
                Collections.sort(list);

                CategorySearchResult alliItem = null;
                CategorySearchResult selectedItem = null;
                for (SideMenuDataList.SecondDepthData data : list) {
                    if (data != null) {
                        CategorySearchResult result = new CategorySearchResult();
                        result.setCategoryCode(data.getNationCode());
                        result.setCategoryName(data.getTitle());
                        // An entry with an empty nation code becomes the "all" entry; if several
                        // exist, the last one is kept.
                        if (data.getNationCode().isEmpty()) {
                            alliItem = new CategorySearchResult();
                            alliItem.setCategoryCode(data.getNationCode());
                            alliItem.setCategoryName(data.getTitle());

                        } else {
                            // The entry matching the saved code, ignoring case, is held back so it
                            // can be inserted near the top instead of in sorted order.
                            if (!TextUtils.isEmpty(rtnShipToCnt)
                                    && rtnShipToCnt.equalsIgnoreCase(result.getCategoryCode())) {
                                selectedItem = result;
                            } else {
                                shipToList.add(result);
                            }

                        }
                    }
                }

                // the "all" entry goes first, followed by the currently selected nation
                if (alliItem != null) {
                    // Example: sorted entries all, AA, BB, CC with saved code bb become all, BB,
                    // AA, CC.
                    shipToList.add(0, alliItem);
                }
                if (selectedItem != null) {
                    shipToList.add(alliItem != null ? 1 : 0, selectedItem);
                }
                // When nothing matched, the saved code is still used as the selection, so no row
                // shows as selected, but saving would store that code.
                bindData(shipToList, selectedItem != null ? selectedItem.getCategoryCode() : rtnShipToCnt);
            }
        }

        @Override
        public void onClick(int position) {
            // Ignored when no rows are bound.
            if (mList != null && mList.size() > 0) {
                mSelectedShipTo = mList.get(position).getCategoryCode();
                notifyDataSetChanged();

                if (mListener != null) {
                    mListener.onItemChanged(mList.get(position).getCategoryName());
                }
            }
        }

        private int getSelectedPosition() {
            return selectedPosition;
        }

        private String getSelectedAvailableItem() {
            // An empty selection, as for the "all" entry, is reported as the string ALL.
            if (!TextUtils.isEmpty(mSelectedShipTo)) {
                return mSelectedShipTo;
            } else {
                return "ALL";
            }
        }

        /**
         * An empty code is looked up under the key all; when NationHashMap has no name for it, the
         * category name from the data is shown.
         */
        private String getNationName(CategorySearchResult result) {
            String nationCode = result.getCategoryCode();
            if (TextUtils.isEmpty(nationCode))
                nationCode = "all";

            DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            String nationName = NationHashMap.getInstance().get(nationCode);

            return TextUtils.isEmpty(nationName) ? result.getCategoryName() : nationName;
        }

        @Override
        public String getSelectedItem() {
            return null;
        }
    }
}
