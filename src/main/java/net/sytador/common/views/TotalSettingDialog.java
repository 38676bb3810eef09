/*
 * A modal dialog for choosing language, currency and ship-to nation, each shown in an
 * ExpandSettingView backed by its own adapter. The adapters are first filled with default lists,
 * and the language and currency ones are rebuilt when their helpers deliver data. Event-bus
 * messages refresh the ship-to and currency selections. Dismissing is the commit step: it saves
 * each adapter, sends the choices to the web layer and, on a language change, returns to
 * IntroBannerActivity.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.adapter.TotalSettingCurrencyAdapter;
import net.sytador.common.adapter.TotalSettingLanguageAdapter;
import net.sytador.common.adapter.TotalSettingShipToAdapter;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.RxSelector;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.qlibrary.eventbus.EventBus;

public class TotalSettingDialog extends Dialog {

    private ExpandSettingView mLanguageView;
    private ExpandSettingView mCurrencyView;
    private ExpandSettingView mShipToView;

    private TotalSettingLanguageAdapter mLanguageAdapter;
    private TotalSettingCurrencyAdapter mCurrencyAdapter;
    private TotalSettingShipToAdapter mShipToAdapter;

    private RxSelector mSelector;

    private TextView mSaveButton;

    public TotalSettingDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public TotalSettingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        // This registration lasts until dismiss() or the window detaching unregisters it.
        EventBus.getDefault().register(this);

        // A transparent window background lets the layout's own shape show. The platform requires
        // the title feature to be requested before setContentView, or it throws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_total_setting_dialog);

        setCanceledOnTouchOutside(false);
        // Every back-key event is consumed and outside touches do not cancel, which leaves the
        // save button as the dialog's own way to close.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        mSelector = new RxSelector();

        mSaveButton = findViewById(R.id.setting_save_btn);
        mSaveButton.setOnClickListener(v -> {
            // Saving is ignored until all three adapters exist and hold at least one item, so the
            // button never reaches dismiss with an empty list.
            if (mLanguageAdapter == null || mCurrencyAdapter == null || mShipToAdapter == null)
                return;
            if (mLanguageAdapter.getItemCount() == 0 ||
                    mCurrencyAdapter.getItemCount() == 0 ||
                    mShipToAdapter.getItemCount() == 0)
                return;
            dismiss();
        });

        // The package name picks the save button colour: one tablet package gets its own colour,
        // and every other package gets the default one.
        if (getContext() != null && getContext().getPackageName() != null && getContext().getPackageName().equals("xyz.quube.shopping.tablet"))
            mSaveButton.setBackgroundColor(Color.parseColor("#7240d5"));
        else
            mSaveButton.setBackgroundColor(Color.parseColor("#ff3f47"));

        mLanguageView = findViewById(R.id.setting_language_list);
        mLanguageView.setTitle(getContext().getString(R.string.setting_language));
        mLanguageView.setObserver(mSelector);

        mCurrencyView = findViewById(R.id.setting_currency_list);
        mCurrencyView.setTitle(getContext().getString(R.string.setting_currency));
        mCurrencyView.setObserver(mSelector);

        mShipToView = findViewById(R.id.setting_ship_to_list);
        mShipToView.setTitle(getContext().getString(R.string.home_side_ship_to));
        mShipToView.setObserver(mSelector);

        // The defaults are bound at once so every adapter exists before any load finishes. The
        // language and currency callbacks below later rebuild those adapters, while ship-to data
        // is refreshed here only through the nation event.
        setLanguageList(ContentsLanguageList.getDefaultList());
        setCurrencyList(GroupDataList.getDefaultList());
        setShipToList(ShipToDataHelper.getDefaultList());

        LanguageDataHelper.getInstance().getContentsFromSettingDialog(datas -> setLanguageList(datas));

        CurrencyDataHelper.getInstance().getContents(datas -> setCurrencyList(datas));

    }

    private void setLanguageList(ContentsLanguageList list) {
        // Each call builds a fresh adapter rather than rebinding the old one, so the field tracks
        // the adapter currently shown. The selected-item text is read from it right after binding.
        mLanguageAdapter = new TotalSettingLanguageAdapter(getContext());
        mLanguageAdapter.bind(list);
        mLanguageView.setAdapter(mLanguageAdapter);
        mLanguageView.setSelectedItemText(mLanguageAdapter.getSelectedItem());
    }

    private void setCurrencyList(GroupDataList list) {
        mCurrencyAdapter = new TotalSettingCurrencyAdapter(getContext());
        mCurrencyAdapter.bind(list);
        mCurrencyView.setAdapter(mCurrencyAdapter);
        mCurrencyView.setSelectedItemText(mCurrencyAdapter.getSelectedItem());
    }

    /**
     * Unlike the other two setters this one is public, so callers outside the dialog can replace
     * the ship-to list the same way.
     */
    public void setShipToList(ArrayList<SideMenuDataList.SecondDepthData> list) {
        mShipToAdapter = new TotalSettingShipToAdapter(getContext());
        mShipToAdapter.bind(list);
        mShipToView.setAdapter(mShipToAdapter);
        mShipToView.setSelectedItemText(mShipToAdapter.getSelectedItem());
    }

    private void unsubscribeAll() {
        if (mLanguageView != null) mLanguageView.unsubscribe();
        if (mCurrencyView != null) mCurrencyView.unsubscribe();
        if (mShipToView != null) mShipToView.unsubscribe();
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // Bus and selector subscriptions are dropped first. All three adapters then save before
        // their selections go to the web layer, and super.dismiss runs last. The language code
        // comes from LanguageDataHelper, while currency and nation come from the adapters.
        EventBus.getDefault().unregister(this);
        unsubscribeAll();
        mLanguageAdapter.saveData();
        mCurrencyAdapter.saveData();
        mShipToAdapter.saveData();

        CommWebViewHolder.executeChangeMemberSettings(LanguageDataHelper.getInstance().getLangCodeForWeb(), mCurrencyAdapter.getSelectedCurrencyCode(), mShipToAdapter.getSelectedNation());
        // CLEAR_TOP together with SINGLE_TOP finishes any activities above an existing
        // IntroBannerActivity and delivers this intent to it, or starts a new one. The isAppFinish
        // extra travels with the intent.
        if (mLanguageAdapter.isChangedLan()) {
            Intent intent = new Intent(getContext(), IntroBannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isAppFinish", true);
            getContext().startActivity(intent);
        }
        super.dismiss();
    }

    public void onEvent(QshoppingEventObj qShoppingEventObj) {
        // The nation event name is matched exactly, but the currency one case-insensitively. Any
        // other name is ignored.
        if (qShoppingEventObj.getmEventMethodName().equals("nation_contents_loaded")) {
            if (mShipToAdapter != null) {
                mShipToAdapter.notifyDataSetChanged();
                mShipToView.setSelectedItemText(mShipToAdapter.getSelectedItem());
            }
        } else if (qShoppingEventObj.getmEventMethodName().equalsIgnoreCase("default_currency_fnished")) {
            String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
            // The application's currency code is mapped to a position and selected through the
            // adapter's click handler, then shown as the selected text. For the tablet package,
            // that currency is also pushed to the web layer.
            mCurrencyAdapter.onClick(mCurrencyAdapter.getPosition(currencyCode));
            mCurrencyView.setSelectedItemText(mCurrencyAdapter.getSelectedItem());
            if (getContext() != null && getContext().getPackageName() != null && getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
                CommWebViewHolder.executeChangeCurrencyQube(AppInitializer.sApplicationInfo.getCurrencyCode());
            }
        }
    }

}
