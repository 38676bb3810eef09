/*
 * Shows a two-column grid of currencies and lets the user pick one and save it. The current code
 * and unit are read from AppInitializer.sApplicationInfo into two fields. The inner adapter
 * overwrites those fields on each tap, and the save button reads them. Each tap also pushes a
 * "code (unit)" label to the header through the adapter listener. Saving hands the pair to
 * PriceUtils.changeCurrencyInfo and CommWebViewHolder.executeChangeCurrency, then closes the
 * dialog. The list is attached at once when CurrencyDataHelper already holds it, otherwise in its
 * load callback.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.adapter.TotalSettingAdapter;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration;

/**
 * Currency 선택 Dialog
 *
 */
public class SettingCurrencySelectDialog extends Dialog {

    private Context mContext;

    private TextView mSaveBtn;
    /**
     * Current selection, seeded from the app info in init and replaced by LanguageAdapter.onClick,
     * which writes both fields from the same item.
     */
    private String mSelectedCurrencyCode, mSelectedCurrencyUnit;
    private CurrencyDataHelper currencyDataHelper;

    public SettingCurrencySelectDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        currencyDataHelper = CurrencyDataHelper.getInstance();
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature has to be requested before any content is set, which is why it
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_currency_select, null, true);
        mSelectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        mSelectedCurrencyUnit = AppInitializer.sApplicationInfo.getCurrency();

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridColumnSpaceDecoration(AppUtils.dipToPx(getContext(), 15)));

        setContentView(layout);

        // Looked up on the dialog itself, so it only resolves after the setContentView call above.
        final TextView selectedTextView = findViewById(R.id.selectedTextView);
        // With no stored code the header keeps the text from the layout.
        if (!TextUtils.isEmpty(mSelectedCurrencyCode))
            selectedTextView.setText(String.format("%s (%s)", mSelectedCurrencyCode, mSelectedCurrencyUnit));

        LanguageAdapter adapter = new LanguageAdapter(getContext());
        adapter.setListener(text -> selectedTextView.setText(text));

        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());

        mSaveBtn = layout.findViewById(R.id.setting_save_btn);
        // Saves whatever the two fields hold; if no row was tapped, that is the pair read at
        // startup.
        mSaveBtn.setOnClickListener(v -> {
            PriceUtils.changeCurrencyInfo(getContext(), currencyDataHelper, mSelectedCurrencyCode, mSelectedCurrencyUnit);
            CommWebViewHolder.executeChangeCurrency(mSelectedCurrencyCode);
            dismiss();
        });

        // One tablet package name gets a different accent color for the header and the save
        // button; the adapter repeats the same check for the selected row.
        if (layout.getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            selectedTextView.setTextColor(Color.parseColor("#7240d5"));
            mSaveBtn.setBackgroundColor(Color.parseColor("#7240d5"));
        } else {
            selectedTextView.setTextColor(Color.parseColor("#ff3f47"));
            mSaveBtn.setBackgroundColor(Color.parseColor("#ff3f47"));
        }

        // Until the currency list exists the RecyclerView has no adapter; the load listener binds
        // the list and attaches the adapter once loading completes.
        if(currencyDataHelper.getCurrencyList() != null){
            adapter.bind(currencyDataHelper.getCurrencyList());
            recyclerView.setAdapter(adapter);
        }else{
            currencyDataHelper.setContentsLoadListener(() -> {
                adapter.bind(currencyDataHelper.getCurrencyList());
                recyclerView.setAdapter(adapter);
            });
        }
        setContentView(layout);
    }
    /**
     * Rows are GroupDataList items whose title is the currency code and whose unit code is the
     * unit.
     */
    private class LanguageAdapter extends TotalSettingAdapter {

        public LanguageAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SettingItemViewHolder itemHolder = (SettingItemViewHolder) holder;
            GroupDataList.GroupDataItem item = ((GroupDataList) mList).get(position);
            // An item titled ABC with unit code x shows as "ABC (x)", the same format the header
            // uses.
            String title = String.format("%s (%s)", item.getTitle(), item.getUnitCode());
            itemHolder.mTitle.setText(title);
            itemHolder.mTitle.setTag(item.getUnitCode());

            // The radio is on only for the row whose title equals the selected code.
            if (mSelectedCurrencyCode.equals(item.getTitle())) {
                itemHolder.mRadioIcon.setImageResource(R.drawable.btn_radio_on);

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

        public void bind(GroupDataList list) {
            // Replaces the list reference without notifying; init calls it before setAdapter, so
            // the first layout already sees the data.
            mList = list;
        }

        @Override
        public void onClick(int position) {
            GroupDataList.GroupDataItem item = (GroupDataList.GroupDataItem) mList.get(position);
            mSelectedCurrencyCode = item.getTitle(); //currency code
            mSelectedCurrencyUnit = item.getUnitCode(); //currency unit
            // Rebinds every row so the old selection's radio turns off and the new one turns on.
            notifyDataSetChanged();

            if (mListener != null) {
                String title = String.format("%s (%s)", item.getTitle(), item.getUnitCode());
                mListener.onItemChanged(title);
            }
        }

        @Override
        public String getSelectedItem() {
            return null;
        }
    }

    @Override
    public void show() {
        if(ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)){
            super.show();
        }
    }
}
