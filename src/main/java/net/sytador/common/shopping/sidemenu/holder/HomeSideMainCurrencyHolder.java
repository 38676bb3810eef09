/*
 * Shows the current currency as "code (currency)" and lets the user change it. A tap closes the
 * drawer, and 250 ms later opens the currency selection dialog. When that dialog is dismissed, the
 * label is refreshed and the hosting context is told through onChangedCurrency. bindData does
 * nothing, so the label is filled only by setCurrencyData.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.views.SettingCurrencySelectDialog;

/**
 * 통화변경 텍스트영역
 */
public abstract class HomeSideMainCurrencyHolder extends MainBaseRecyclerViewAdapter<String> {

    public TextView mCurrency;
    /**
     * Same value as HomeSideMainETCHolder.VIEW_TYPE.
     */
    public static int VIEW_TYPE = 4;

    public HomeSideMainCurrencyHolder(View itemView) {
        super(itemView);
        // Full width, height of the content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        init();
    }

    private void init() {
        mCurrency = (TextView) findViewById(R.id.side_currency);

        View.OnClickListener listener = view -> {
            drawerClose();
            view.postDelayed(() -> {
                SettingCurrencySelectDialog dialog = new SettingCurrencySelectDialog(getContext());
                dialog.show();
                // The listener runs on every dismissal, whether or not a currency was picked. The
                // context must implement SearchSideMenuListener or the cast throws.
                dialog.setOnDismissListener(dialogInterface -> {
                    // 다이얼로그가 닫힐때 리스너 작동
                    setCurrencyData();
                    ((SearchSideMenuListener) getContext()).onChangedCurrency();
                });
            }, 250);
        };
        mCurrency.setOnClickListener(listener);
    }

    public abstract void drawerClose();

    public void setCurrencyData() {
        String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        String currency = AppInitializer.sApplicationInfo.getCurrency();
        // An empty code leaves the label as it was; a code "JPY" with currency "¥" gives "JPY
        // (¥)".
        if (!TextUtils.isEmpty(currencyCode)) {
            String currencyText = String.format("%s (%s)", currencyCode, currency);
            mCurrency.setText(currencyText);
        }
    }

    @Override
    public void bindData(String data) {
    }
}
