/*
 * Side-menu row that shows the current site, language, currency and ship-to nation, and opens a
 * selection dialog for each. A tap on any of the four rows or their labels calls the subclass's
 * drawerClose, then dispatches to a dialog method 250 ms later, which posts its dialog after a
 * further delay. bindData refreshes all four labels from DefaultDataManager,
 * AppInitializer.sApplicationInfo and the given ship-to list, and keeps that list for the ship-to
 * dialog. Row visibility is decided once, at construction, from the package name. When the
 * currency dialog is dismissed, the hosting context is cast to SearchSideMenuListener, so the host
 * must implement it.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.SettingCurrencySelectDialog;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.common.views.SettingShipToDialog;
import net.sytador.common.views.SettingSiteSelectDialog;

public abstract class HomeSideTotalSettingHolder extends SideViewHolder implements View.OnClickListener {
    /**
     * Static and shared by every instance; this class never assigns it.
     */
    public static int VIEW_TYPE;

    /**
     * Last value passed to changedOrientation, handed to each new ship-to dialog; it stays 0 until
     * changedOrientation is first called.
     */
    private int orientation;
    private String mCurrentUrl;
    private Context mContext;
    /**
     * Most recently created ship-to dialog, kept so that changedOrientation can forward rotations
     * to it; null until the ship-to dialog is first opened.
     */
    private SettingShipToDialog shipToDialog;

    private LinearLayout mSiteLinearLayout;
    private LinearLayout mLanguageLinearLayout;
    private LinearLayout mCurrencyLinearLayout;
    private LinearLayout mShipToLinearLayout;
    private TextView mSiteTextView;
    private TextView mLanguageTextView;
    private TextView mCurrencyTextView;
    private TextView mShipToTextView;
    private View mDivider1;
    private View mDivider2;
    private View mDivider3;

    /**
     * List from the last bindData call; the ship-to dialog opens only while this is non-null.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    public HomeSideTotalSettingHolder(View view, String currentUrl) {
        super(view);
        this.mCurrentUrl = currentUrl;
        this.mContext = view.getContext();

        // Must run after mContext is assigned, because setVisibilityByServiceNation reads the
        // package name from it.
        init();
    }

    private void init() {
        mSiteLinearLayout = (LinearLayout) itemView.findViewById(R.id.side_menu_site);
        mLanguageLinearLayout = (LinearLayout) itemView.findViewById(R.id.side_menu_language);
        mCurrencyLinearLayout = (LinearLayout) itemView.findViewById(R.id.side_menu_currency);
        mShipToLinearLayout = (LinearLayout) itemView.findViewById(R.id.side_menu_shipto);

        mSiteTextView = (TextView) itemView.findViewById(R.id.side_menu_site_name);
        mLanguageTextView = (TextView) itemView.findViewById(R.id.side_menu_language_name);
        mCurrencyTextView = (TextView) itemView.findViewById(R.id.side_menu_currency_name);
        mShipToTextView = (TextView) itemView.findViewById(R.id.side_menu_shipto_name);

        //LinearLayout click listener 설정
        mSiteLinearLayout.setOnClickListener(this);
        mLanguageLinearLayout.setOnClickListener(this);
        mCurrencyLinearLayout.setOnClickListener(this);
        mShipToLinearLayout.setOnClickListener(this);

        //TextView click listener 설정
        mSiteTextView.setOnClickListener(this);
        mLanguageTextView.setOnClickListener(this);
        mCurrencyTextView.setOnClickListener(this);
        mShipToTextView.setOnClickListener(this);

        // The row background is registered as well, so taps on it are consumed; onClick returns
        // early for it without closing the drawer.
        itemView.setOnClickListener(this);

        setVisibilityByServiceNation();
    }

    /**
     * Only two package names change visibility here; under any other package the rows and dividers
     * keep the visibility set in the layout.
     */
    private void setVisibilityByServiceNation() {
        mDivider1 = itemView.findViewById(R.id.divider1);
        mDivider2 = itemView.findViewById(R.id.divider2);
        mDivider3 = itemView.findViewById(R.id.divider3);

        String applicationId = mContext.getPackageName();
        if (applicationId == null) {
            return;
        }
        if (applicationId.equals("net.sytador.shopping4pad.sg")) {
            mSiteLinearLayout.setVisibility(View.VISIBLE);
            mDivider1.setVisibility(View.VISIBLE);
            // Under this package, when containsTargetNation reports ID or MY, the currency and
            // ship-to rows and their dividers are hidden; otherwise they are shown.
            if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
                mCurrencyLinearLayout.setVisibility(View.GONE);
                mShipToLinearLayout.setVisibility(View.GONE);
                mDivider2.setVisibility(View.GONE);
                mDivider3.setVisibility(View.GONE);
            } else {
                mCurrencyLinearLayout.setVisibility(View.VISIBLE);
                mShipToLinearLayout.setVisibility(View.VISIBLE);
                mDivider2.setVisibility(View.VISIBLE);
                mDivider3.setVisibility(View.VISIBLE);
            }
        } else if (applicationId.equals("xyz.quube.shopping.tablet")) {
            // Under this package the site row and its divider are hidden, matching setSiteData,
            // which skips the site label for the same package.
            mSiteLinearLayout.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);
            mCurrencyLinearLayout.setVisibility(View.VISIBLE);
            mShipToLinearLayout.setVisibility(View.VISIBLE);
            mDivider2.setVisibility(View.VISIBLE);
            mDivider3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View view) {
        // Background taps do nothing and leave the drawer open.
        if (view == itemView) {
            return;
        }

        drawerClose();

        // The handler is created on the UI thread that runs onClick, so clickView runs there too,
        // 250 ms after drawerClose is requested.
        new Handler().postDelayed(() -> clickView(view), 250);
    }

    /**
     * Views are matched by identity, and each row and its label lead to the same dialog; any other
     * view is ignored.
     */
    private void clickView(final View view) {
        if (view == mSiteLinearLayout || view == mSiteTextView) {
            showSelectSiteDialog();
        } else if (view == mLanguageLinearLayout || view == mLanguageTextView) {
            showSelectLanguageDialog();
        } else if (view == mCurrencyLinearLayout || view == mCurrencyTextView) {
            showSelectCurrencyDialog();
        } else if (view == mShipToLinearLayout || view == mShipToTextView) {
            showSelectShipToDialog();
        }
    }

    /**
     * Stores the orientation for later ship-to dialogs and forwards it to the last one created, if
     * any.
     */
    public void changedOrientation(int orientation) {
        this.orientation = orientation;
        if (shipToDialog != null) {
            shipToDialog.changedOrientation(orientation);
        }
    }

    private void showSelectSiteDialog() {
        // drawerClose is requested again here, and with the delay in onClick the dialog is shown
        // about 250 + 250 = 500 ms after the tap.
        drawerClose();
        itemView.postDelayed(() -> {
            SettingSiteSelectDialog siteSelectDialog = new SettingSiteSelectDialog(mContext);
            siteSelectDialog.setCanceledOnTouchOutside(true);
            siteSelectDialog.show();
        }, 250);
    }

    private void showSelectLanguageDialog() {
        drawerClose();
        itemView.postDelayed(() -> {
            SettingLanguageSelectView settingLanguageSelectView = new SettingLanguageSelectView(mContext);
            settingLanguageSelectView.show();
        }, 250);
    }

    private void showSelectCurrencyDialog() {
        drawerClose();
        itemView.postDelayed(() -> {
            SettingCurrencySelectDialog settingCurrencySelectDialog = new SettingCurrencySelectDialog(mContext);
            settingCurrencySelectDialog.show();
            // On dismissal the currency label is reread from sApplicationInfo and the host is
            // notified; the cast throws ClassCastException if the context does not implement
            // SearchSideMenuListener.
            settingCurrencySelectDialog.setOnDismissListener(dialog -> {
                setCurrencyData();
                ((SearchSideMenuListener) mContext).onChangedCurrency();
            });
        }, 250);
    }

    private void showSelectShipToDialog() {
        // Unlike the other dialogs, drawerClose is called inside the delayed block; if bindData
        // has not supplied a list, or supplied null, nothing opens.
        itemView.postDelayed(() -> {
            drawerClose();
            if (mShipToList != null) {
                shipToDialog = new SettingShipToDialog(mContext, orientation);
                shipToDialog.bindData(mShipToList);
                shipToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only under ShoppingMainActivity does dismissal rebind all four labels,
                        // reusing the same stored list.
                        if (mContext instanceof ShoppingMainActivity) {
                            bindData(mShipToList);
                        }
                    }
                });
                shipToDialog.show();
            }
        }, 250);
    }

    public abstract void drawerClose();

    /**
     * setShipToData also stores the list that showSelectShipToDialog later needs.
     */
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> shipToList) {
        setSiteData();
        setLanguageData();
        setCurrencyData();
        setShipToData(shipToList);
    }

    private void setSiteData() {
        // The site label is left untouched under this package, whose site row is hidden.
        if (!mContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
            String nation = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString();
            String title = itemView.getResources().getString(AppUtils.getCountryId(nation));

            // For the "sg" nation, every space in the title becomes a line break; for example, "A
            // B" becomes "A\nB".
            if ("sg".equalsIgnoreCase(nation)) {
                title = title.replace(" ", "\n");
            }

            mSiteTextView.setText(title);
        }
    }

    private void setLanguageData() {
        String languageType = DefaultDataManager.getInstance(mContext).getLanguageType();
        final String langTitle = LanguageDataHelper.getInstance().getLangTitle(languageType);
        // An empty or null title leaves the previous label text in place.
        if (!TextUtils.isEmpty(langTitle)) {
            mLanguageTextView.setText(langTitle);
        }
    }

    private void setCurrencyData() {
        String currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        String currencyName = AppInitializer.sApplicationInfo.getCurrency();
        // With code "USD" and name "US Dollar", the label reads "USD (US Dollar)"; an empty code
        // leaves the label unchanged.
        if (!TextUtils.isEmpty(currencyCode)) {
            String title = String.format("%s (%s)", currencyCode, currencyName);
            mCurrencyTextView.setText(title);
        }
    }

    private void setShipToData(ArrayList<SideMenuDataList.SecondDepthData> shipToList) {
        mShipToList = shipToList;
        String shipToNationCode = AppUtils.getFirstShipToNation(mContext);

        String title = "";
        String selectedCode = "";

        // A null or empty list still replaces mShipToList but leaves the label text unchanged.
        if (mShipToList != null && mShipToList.size() > 0) {

            // The first entry wins. It matches either by a case-insensitive nation code equal to
            // the preferred nation, or, when the preference is "all", by an entry titled "all"
            // with an empty code; in that case the title "all" is used as the lookup code.
            for (SideMenuDataList.SecondDepthData shipToData : mShipToList) {
                String targetCode = shipToData.getNationCode();
                if (shipToNationCode.equalsIgnoreCase(targetCode)) {
                    selectedCode = shipToData.getNationCode();
                    title = getNationName(selectedCode, shipToData.getTitle());
                    break;

                } else if ("all".equalsIgnoreCase(shipToNationCode) &&
                        "all".equalsIgnoreCase(shipToData.getTitle()) && TextUtils.isEmpty(shipToData.getNationCode())) {

                    selectedCode = shipToData.getTitle();
                    title = getNationName(selectedCode, selectedCode);
                    break;
                }
            }

            // If no entry matched, the label shows the service nation's name, and that nation is
            // saved as the delivery nation code in PreferenceManager.
            if (TextUtils.isEmpty(title)) {
                ServiceNationType nationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
                title = getNationName(String.valueOf(nationType), String.valueOf(nationType));
                PreferenceManager.getInstance(mContext).setDeliveryNationCd(String.valueOf(nationType));
            }

            mShipToTextView.setText(title);
        }
    }

    /**
     * An empty code is looked up as "all" in NationHashMap, and defaultNameStr is returned when
     * the map has no non-empty name. For example, code "" with default "X" looks up "all" and
     * returns "X" if that key is missing.
     */
    private String getNationName(String code, String defaultNameStr) {
        String nationCode = code;

        if (TextUtils.isEmpty(nationCode)) {
            nationCode = "all";
        }

        String nationName = NationHashMap.getInstance().get(nationCode);
        if (TextUtils.isEmpty(nationName)) {
            nationName = defaultNameStr;
        }
        return nationName;
    }
}
