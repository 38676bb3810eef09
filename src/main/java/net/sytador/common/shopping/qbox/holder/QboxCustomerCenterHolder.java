/*
 * Shows three buttons: help, a nation-specific support desk and settings. Help and the desk open
 * site pages built by appending a path to the application's website URL, and settings starts
 * SettingActivity. On construction, the settings icon switches to its "new" variant when
 * preferences hold a newer app version than the installed one.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

public class QboxCustomerCenterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Button mHelp, mQdesk, mSetting;
    private Context mContext;

    public QboxCustomerCenterHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        init();
    }

    private void init() {
        mHelp = (Button) itemView.findViewById(R.id.qbox_customer_help);
        mQdesk = (Button) itemView.findViewById(R.id.qbox_customer_qdesk);
        mSetting = (Button) itemView.findViewById(R.id.qbox_customer_setting);

        mHelp.setOnClickListener(this);
        mQdesk.setOnClickListener(this);
        mSetting.setOnClickListener(this);

        checkAppVersion(mSetting);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by reference, since all three share this one listener.
        if (view == mHelp) {
            String path = "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx";
            startWebActivity(path);
        } else if (view == mQdesk) {
            startWebActivity(getQdeskUrl());
        } else if (view == mSetting) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            itemView.getContext().startActivity(intent);
        }
    }

    /**
     * Versions are compared by deleting the dots and reading the rest as one integer, so "1.2.3"
     * becomes 123. A null stored version or any non-numeric part throws; the exception is only
     * printed, and the button keeps the drawable from its layout.
     */
    private void checkAppVersion(Button button) {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String appVersionName = pi.versionName;
            String latestVersion = PreferenceManager.getInstance(mContext).getLatestVersion();
            int latestVersionNum = Integer.valueOf(latestVersion.replace(".", ""));
            int currVersionNum = Integer.valueOf(appVersionName.replace(".", ""));

            if (currVersionNum < latestVersionNum) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting_new, 0, 0);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getQdeskUrl() {
        String qdeskUrlPath = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";

        ServiceNationType nationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
        String packageName = mContext.getPackageName();

        // The SG package name selects the SG id whatever nation type is stored.
        if(nationType == ServiceNationType.SG || packageName.equals("net.sytador.qstyle.sg")) {
            qdeskUrlPath += "113";
        } else if (nationType == ServiceNationType.ID) {
            qdeskUrlPath += "32";
        } else if (nationType == ServiceNationType.MY) {
            qdeskUrlPath += "31";
        } else if (nationType == ServiceNationType.US) {
            qdeskUrlPath += "28";
        }

        // For a nation not listed above, the path is returned with an empty bpid value.
        return qdeskUrlPath;
    }


    /**
     * Paths are relative: the website URL from AppInitializer is prepended before AppUtils opens
     * it.
     */
    private void startWebActivity(String path) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + path;

        AppUtils.startActivityWithUrl(mContext, url);
    }
}
