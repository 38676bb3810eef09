/*
 * Lists ship-to nations as a radio-style list and keeps one selected nation code and name, which
 * start from the first ship-to nation in app settings. bind sorts the incoming list and reorders
 * it so the entry with an empty code comes first and the selected nation second, then stores it as
 * the adapter's list. Rows are matched to the selection by the display name from getNationName,
 * not by code. onClick updates the selection, redraws the rows and reports the new name to the
 * listener, and saveData writes the selected code to preferences.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.PreferenceManager;

public class TotalSettingShipToAdapter extends TotalSettingAdapter<SideMenuDataList.SecondDepthData> {
    /**
     * Lookup key for entries with an empty nation code and for the fallback name; getNationName
     * compares against it case-insensitively.
     */
    private final static String ALL_NATIONS = "all";

    private String mSelectedNationCode;
    private String mSelectedNationName;

    public TotalSettingShipToAdapter(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSelectedNationCode = AppUtils.getFirstShipToNation(mContext);
        mSelectedNationName = "";
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItemViewHolder itemHolder = (SettingItemViewHolder) holder;

        SideMenuDataList.SecondDepthData currentData = mList.get(position);
        itemHolder.mTitle.setText(getNationName(currentData.getNationCode(), currentData.getTitle()));

        // Resolved display names are compared, so any entries that resolve to the same name are
        // all drawn as selected.
        if (getNationName(mSelectedNationCode, mSelectedNationName).equals(getNationName(currentData.getNationCode(), currentData.getTitle()))) {
            itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_on);
            // The highlight colour for the selected row depends on the app's package name;
            // unselected rows use one neutral colour.
            if (mContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
                itemHolder.mTitle.setTextColor(Color.parseColor("#7240d5"));
            } else {
                itemHolder.mTitle.setTextColor(Color.parseColor("#ff3f47"));
            }
        } else {
            itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_off);
            itemHolder.mTitle.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(int position) {
        SideMenuDataList.SecondDepthData selectedNation = mList.get(position);
        mSelectedNationCode = selectedNation.getNationCode();
        mSelectedNationName = selectedNation.getTitle();

        // All rows are redrawn so the previously selected row's radio icon is turned off as well.
        notifyDataSetChanged();

        if (mListener != null)
            mListener.onItemChanged(getNationName(mSelectedNationCode, mSelectedNationName));
    }

    @Override
    public String getSelectedItem() {
        return getNationName(mSelectedNationCode, mSelectedNationName);
    }

    public void saveData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        // When no code is selected, getSelectedNation makes this store "ALL".
        preferenceManager.setDeliveryNationCd(getSelectedNation());
    }

    public void bind(ArrayList<SideMenuDataList.SecondDepthData> list) {
        if (list == null)
            return;

        // Sorting comes first, so the positions found below refer to the sorted order.
        Collections.sort(list);

        int index = 0;
        int defaultPosition = -1;
        int selectPosition = -1;
        for (SideMenuDataList.SecondDepthData data : list) {
            if (data != null) {
                if (data.getNationCode().isEmpty()) {
                    defaultPosition = index;
                } else {
                    if (!TextUtils.isEmpty(mSelectedNationCode)) {
                        if (mSelectedNationCode.equalsIgnoreCase(data.getNationCode())) {
                            selectPosition = index;
                        }
                    }
                }
            }

            index++;
        }

        // Worked example: sorted [A, B, empty, C] with C selected gives default 2 and select 3.
        // Moving the empty entry to the front yields [empty, A, B, C], and select stays 3 because
        // C was after the default. Moving C to index 1 then yields [empty, C, A, B].
        if (defaultPosition != -1 && defaultPosition != 0) {
            list.add(0, list.get(defaultPosition));
            list.remove(defaultPosition + 1);
            // Moving the default entry to the front shifts every earlier entry one place right, so
            // the selected index has to follow it.
            if (selectPosition != -1 && selectPosition < defaultPosition) {
                selectPosition++;
            }
        }

        // The add runs before the remove, so the old copy sits one slot further right. With no
        // default entry, the selection is still placed at index 1.
        if (selectPosition != -1) {
            list.add(1, list.get(selectPosition));
            list.remove(selectPosition + 1);
        }


        mList = list;
    }

    public String getSelectedNation() {
        if (!TextUtils.isEmpty(mSelectedNationCode)) {
            return mSelectedNationCode;
        }
        return "ALL";
    }


    /**
     * An empty code means the all-nations key. A code missing from the nation map falls back to
     * the given name, or to the all-nations name if that is empty. A mapped code that matches no
     * entry in a non-empty list also falls back to the all-nations name: code X with list [A, B]
     * leaves index at 2, which equals size. Never returns null.
     */
    private String getNationName(String nationCd, String defaultNationName) {
        if (TextUtils.isEmpty(nationCd)) {
            nationCd = ALL_NATIONS;
        }
        String nationName = NationHashMap.getInstance().get(nationCd);

        if (TextUtils.isEmpty(nationName)) {
            if (defaultNationName == null || defaultNationName.isEmpty()) {
                nationName = NationHashMap.getInstance().get(ALL_NATIONS);
            } else {
                nationName = defaultNationName;
            }
        } else {
            if (mList != null && !mList.isEmpty()) {
                int index = 0;
                for (SideMenuDataList.SecondDepthData data : mList) {
                    if (nationCd.equalsIgnoreCase(ALL_NATIONS) || nationCd.equalsIgnoreCase(data.getNationCode())) {
                        break;
                    }
                    index++;
                }

                if (index == mList.size()) {
                    nationName = NationHashMap.getInstance().get(ALL_NATIONS);
                }
            }
        }

        return nationName != null ? nationName : "";
    }

}
