/*
 * Backs the settings list of currencies with radio-style rows. The pending selection starts from
 * the application's current currency code and unit, changes on each click and is written out only
 * when saveData is called. bind must supply a GroupDataList before the list is displayed, because
 * rows, clicks and getPosition all cast mList to that type.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;

/**
 * 통합설정 Currency 리스트 Adapter
 */
public class TotalSettingCurrencyAdapter extends TotalSettingAdapter {
    /**
     * Holds the unit code from getUnitCode, while mSelectedCurrencyCode holds the title, which is
     * the value compared to mark a row selected.
     */
    private String mSelectedCurrency;
    private String mSelectedCurrencyCode;

    public TotalSettingCurrencyAdapter(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSelectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        mSelectedCurrency = AppInitializer.sApplicationInfo.getCurrency();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItemViewHolder viewHolder = (SettingItemViewHolder) holder;
        GroupDataList.GroupDataItem item = ((GroupDataList) mList).get(position);
        viewHolder.mTitle.setText(getCurrentCurrency(item));

        // A row is marked only when its title equals the pending code exactly; an empty code marks
        // no row.
        if (!TextUtils.isEmpty(mSelectedCurrencyCode) && mSelectedCurrencyCode.equals(item.getTitle())) {

            viewHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_on);
            // The selected colour depends on whether the app's package name equals the tablet
            // package literal.
            if (mContext.getPackageName().equals("xyz.quube.shopping.tablet"))
                viewHolder.mTitle.setTextColor(Color.parseColor("#7240d5"));
            else
                viewHolder.mTitle.setTextColor(Color.parseColor("#ff3f47"));

        } else {
            viewHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_off);
            viewHolder.mTitle.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void bind(GroupDataList list) {
        mList = list;
    }

    @Override
    public String getSelectedItem() {
        return getCurrentCurrency(mSelectedCurrencyCode, mSelectedCurrency);
    }

    private String getCurrentCurrency(GroupDataList.GroupDataItem item) {
        String currCodeStr = item.getTitle();
        String currUnitStr = item.getUnitCode();
        if (!TextUtils.isEmpty(currCodeStr)) {
            // Formats as "code (unit)". A title of "USD" with unit "$" gives "USD ($)". An empty
            // title gives "".
            return String.format("%s (%s)", currCodeStr, currUnitStr);
        }
        return "";
    }

    private String getCurrentCurrency(String currCodeStr, String currUnitStr) {
        if (!TextUtils.isEmpty(currCodeStr)) {
            return String.format("%s (%s)", currCodeStr, currUnitStr);
        }
        return "";
    }

    /**
     * Until this runs, clicks change only the in-memory selection.
     */
    public void saveData() {
        PriceUtils.changeCurrencyInfo(mContext, CurrencyDataHelper.getInstance(),
                mSelectedCurrencyCode, mSelectedCurrency);
    }

    @Override
    public void onClick(int position) {
        GroupDataList.GroupDataItem item = ((GroupDataList) mList).get(position);
        mSelectedCurrency = item.getUnitCode();
        mSelectedCurrencyCode = item.getTitle();

        // Rebinds every row so the previously selected radio turns off.
        notifyDataSetChanged();

        if (mListener != null)
            mListener.onItemChanged(getCurrentCurrency(item));
    }

    /**
     * Matches titles case-insensitively and returns the zero-based index. It returns -1 when the
     * list is null or has no match.
     */
    public int getPosition(String currencyCode) {
        GroupDataList groupDataList = (GroupDataList) mList;
        int position = 0;
        if (groupDataList != null) {
            for (GroupDataList.GroupDataItem item : groupDataList) {
                if (item.getTitle().equalsIgnoreCase(currencyCode))
                    return position;

                position ++;
            }
        }
        return -1;
    }

    public String getSelectedCurrencyCode() {
        return mSelectedCurrencyCode;
    }
}
