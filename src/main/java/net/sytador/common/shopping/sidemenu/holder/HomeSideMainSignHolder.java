/*
 * Drives the sign-in section of the side menu: a sign-in or sign-out button, a help link, a
 * bug-report link for developer mode, and an error-report link that appears after a hidden tap
 * sequence. The constructor binds the buttons and wires the listeners through btnInit. bindView
 * reads the login state into isLogin, sets the button label and toggles the bug-report button. It
 * must run before the login button is tapped. Subclasses supply drawerClose, which runs after
 * logout finishes or before the login page opens.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CommLoadingDialog;

public abstract class HomeSideMainSignHolder extends SideViewHolder {
    /**
     * Public, mutable view-type numbers for the side-menu list: 5 and 6.
     */
    public static int QSQUARE_SIDE_VIEW_TYPE = 5;
    public static int VIEW_TYPE = 6;
    /**
     * Boxed and null until bindView runs; the login click unboxes it, so bindView must come first.
     */
    private Boolean isLogin;
    private Button helpBtn;
    private Button loginBtn;
    private Button reportErrorBtn;
    private Button reportErrorCoverBtn;
    private Button bugReportBtn;
    private int reportErrorTextClickCount = 0;
    private Context mContext;

    private String mCurrentUrl;

    public HomeSideMainSignHolder(View itemView, String currentUrl) {
        super(itemView);

        mContext = itemView.getContext();
        loginBtn = (Button) itemView.findViewById(R.id.side_main_sign_txt);
        // Initial label only; bindView replaces it with sign in or sign out from the stored login
        // state.
        loginBtn.setText(mContext.getResources().getString(R.string.sign_out));

        mCurrentUrl = currentUrl;

        reportErrorBtn = itemView.findViewById(R.id.side_main_report_error);
        reportErrorCoverBtn = itemView.findViewById(R.id.side_main_report_error_cover);
        bugReportBtn = itemView.findViewById(R.id.side_main_bug_report);
        helpBtn = itemView.findViewById(R.id.side_main_help);

        btnInit();
    }

    private void btnInit() {
        loginBtn.setOnClickListener(view -> {
            if (isLogin) {
                // With no network a tap on sign out does nothing. Otherwise the logout helper runs
                // and, when it finishes, tells the host context if it listens for logout, rebinds
                // the label and closes the drawer.
                if (!AppUtils.getNetworkState(mContext).equals("None")) {
                    new WebLogoutHelper(mContext, new CommLoadingDialog(mContext)) {
                        @Override
                        public void logOutFinished() {
                            if (mContext instanceof SearchSideMenuListener) {
                                ((SearchSideMenuListener) mContext).onLogout();
                            }

                            bindView();
                            drawerClose();
                        }
                    }.logout();
                }
            } else {
                drawerClose();
                String url = AppInitializer.sApplicationInfo.getLoginUrl();
                startWebActivity(url, mCurrentUrl);
            }
        });

        // The error-report button's visibility survives restarts through the "report_error"
        // preference, which onReportErrorTextClick sets.
        if (PreferenceManager.getInstance(CommApplication.sAppContext).getBoolean("report_error")) {
            reportErrorBtn.setVisibility(View.VISIBLE);
        } else {
            reportErrorBtn.setVisibility(View.GONE);
        }

        reportErrorCoverBtn.setOnClickListener(view -> {
            onReportErrorTextClick();
        });

        reportErrorBtn.setOnClickListener(view -> {
            requestReportErrorSend();
        });

        bugReportBtn.setOnClickListener(v -> {
            // The bug report opens only when login info is stored; otherwise a short toast is
            // shown.
            if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null)
                requestTFSBugReportSend();
            else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
        });

        helpBtn.setOnClickListener(view -> {
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx";

            AppUtils.startActivityWithUrl(mContext, url);
        });
    }


    private void onReportErrorTextClick() {
        reportErrorTextClickCount++;
        // The counter lives only in this holder and is not saved, so the eleventh tap unlocks the
        // button. Tap eleven makes the count 11 > 10, which sets the preference, shows the button
        // and resets the count to 0.
        if (reportErrorTextClickCount > 10) {
            PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("report_error", true);
            reportErrorBtn.setVisibility(View.VISIBLE);
            reportErrorTextClickCount = 0;
        }
    }

    private void requestReportErrorSend() {
        String urlStr = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/CSCenter/QARequest.aspx?__ar=Y";
        AppUtils.startActivityWithUrl(mContext, urlStr);
    }

    private void requestTFSBugReportSend() {
        String urlStr = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y";
        AppUtils.startActivityWithUrl(mContext, urlStr);
    }

    public abstract void drawerClose();

    public void bindView() {
        isLogin = PreferenceLoginManager.getInstance(itemView.getContext()).isLogin();
        if (isLogin) {
            loginBtn.setText(mContext.getResources().getString(R.string.sign_out));
        } else {
            loginBtn.setText(mContext.getResources().getString(R.string.sign_in));
        }

        loginBtn.requestLayout();

        // The bug-report button is shown only in developer mode, checked again on every bind.
        if (DefaultDataManager.getInstance(mContext).isDeveloperMode()) {
            bugReportBtn.setVisibility(View.VISIBLE);
        } else {
            bugReportBtn.setVisibility(View.GONE);
        }

        bugReportBtn.requestLayout();
    }
}
