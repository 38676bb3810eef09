/*
 * Implements a developer settings screen. initHiddenMenu loads each stored debug flag into a
 * checkbox, and mCheckedListener writes the flag back whenever that checkbox is tapped.
 * mHiddenClickListener sends each button to an info dialog, another activity, a URL launch or the
 * log file dialog. The current test URL and API labels are redrawn in onResume, because
 * TestUrlChangeActivity and TestApiChangeActivity are started from here and can change the stored
 * values. The log dialog's row-click and OK handlers exchange the chosen entry through the
 * logFileName field.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.SendContentsInfoDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;

/**
 * Keeps only view references, the logger and the pending log selection; every setting it shows is
 * read from and written back to DefaultDataManager or PreferenceManager.
 */
public class DeveloperModeActivity extends Activity {

    /**
     * Each checkbox mirrors one persisted boolean. Its initial state is loaded in initHiddenMenu
     * and its new state is saved by mCheckedListener.
     */
    private CheckBox mShowAlartChk, mShowPushDateChk, mShowLogcat, mShowFileLogChk;
    private CheckBox mShowWebViewBar, mConsoleErrorChk, mDirectPVChk, mWebViewDebuggingChk, mShowWebViewUrlChk;
    private CheckBox mTestModeChk;
    /**
     * All of these buttons except mBtnOpenWebViewReset are dispatched by mHiddenClickListener,
     * which compares the clicked view against these fields.
     */
    private Button mDelLogBtn, mReportLogServerBtn, mReportLogMailBtn;
    private Button mBtnIssueSend, mBtnOpenWebViewReset;
    private Button mContentsBtn, mLoginBtn;
    private Button mTestUrlChangeBtn, mTestApiChangeBtn, mWebviewOpenBtn;
    private EditText mWebviewUrlEdit, mEtIssueNum;
    private TextView mDebugText, mCurrentTestUrlText, mCurrentTestApiText;
    /**
     * Logger singleton that the log dialog uses to list log directories, delete them, zip them and
     * report or mail them.
     */
    private Logger mLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHiddenMenu runs, because that method resolves every
        // view by id from it.
        setContentView(R.layout.comm_activity_developer);
        mLogger = Logger.getInstance();
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        initHiddenMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the labels are set twice on first display. Later calls
        // pick up any URL or API chosen in the change activities started from this screen.
        setCurrentTestText();
    }

    /**
     * Dispatches by reference equality with the button fields. A button reacts only if
     * initHiddenMenu both assigned its field and registered this listener on it.
     */
    View.OnClickListener mHiddenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mContentsBtn) {
                // Shows the version text reported by the ContentsManager singleton in a
                // SendContentsInfoDialog.
                String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
                SendContentsInfoDialog infoDialog = new SendContentsInfoDialog(DeveloperModeActivity.this);
                infoDialog.setInfoText(contentsVersionInfo);
                infoDialog.show();
            } else if (v == mLoginBtn) {
                SendContentsInfoDialog infoDialog = new SendContentsInfoDialog(DeveloperModeActivity.this);
                // Reuses the same dialog type, filled with the login and push summary built by
                // getLoginPushInfo.
                infoDialog.setInfoText(getLoginPushInfo());
                infoDialog.show();
            } else if (v == mTestUrlChangeBtn) {
                changeTestUrl();
            } else if (v == mTestApiChangeBtn) {
                changeTestApi();
            } else if (v == mWebviewOpenBtn) {
                openWebview();
            } else if (v == mDelLogBtn) {
                // The three log buttons open the same dialog; the LoggerAction passed in decides
                // what its OK button does.
                showLogfileList(LoggerAction.delete);
            } else if (v == mReportLogServerBtn) {
                showLogfileList(LoggerAction.reportLogToServer);
            } else if (v == mReportLogMailBtn) {
                showLogfileList(LoggerAction.reportLogToMail);
            } else if (v == mBtnIssueSend) { //이슈 전송하기
                // Issue reporting is allowed only when a login info value is stored; otherwise a
                // short toast asks the user to log in first.
                if (PreferenceLoginManager.getInstance(DeveloperModeActivity.this).getLoginInfoValue() != null) {
                    requestTFSBugReportSend();
                } else {
                    Toast.makeText(getApplicationContext(), "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked() here already
     * returns the new state. Each branch stores exactly that value.
     */
    View.OnClickListener mCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mShowAlartChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setShowErrorLog(mShowAlartChk.isChecked());
            } else if (v == mShowFileLogChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setFileLogOnOff(mShowFileLogChk.isChecked());
            } else if (v == mShowPushDateChk) {
                PreferenceManager.getInstance(getApplicationContext()).setPushDateShow(mShowPushDateChk.isChecked());
            } else if (v == mShowLogcat) {
                DefaultDataManager.getInstance(getApplicationContext()).setLogcatShow(mShowLogcat.isChecked());
            } else if (v == mShowWebViewBar) {
                DefaultDataManager.getInstance(getApplicationContext()).setShowWebviewBar(mShowWebViewBar.isChecked());
            } else if (v == mWebViewDebuggingChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setWebViewDebugEnabled(mWebViewDebuggingChk.isChecked());
            } else if (v == mShowWebViewUrlChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setShowWebViewUrl(mShowWebViewUrlChk.isChecked());
            } else if (v == mConsoleErrorChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setJsErrorMode(mConsoleErrorChk.isChecked());
            } else if (v == mDirectPVChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setDirectPVEnabled(mDirectPVChk.isChecked());
                // Besides saving the flag, changing direct PV immediately calls
                // CommWebViewHolder.loadAppViewTodayUrl with this activity.
                CommWebViewHolder.loadAppViewTodayUrl(DeveloperModeActivity.this);
            } else if (v == mTestModeChk) {
                DefaultDataManager.getInstance(getApplicationContext()).setTestModeEnabled(mTestModeChk.isChecked());
            }
        }
    };

    /**
     * Binds every view and listener, then seeds the checkboxes from storage. The two test-label
     * fields are assigned before setCurrentTestText is called, because that method skips any label
     * that is still null.
     */
    private void initHiddenMenu() {

        mBtnIssueSend = findViewById(R.id.send_issues_log);

        mContentsBtn = findViewById(R.id.setting_contents_version);
        mContentsBtn.setOnClickListener(mHiddenClickListener);

        mLoginBtn = findViewById(R.id.setting_login_info);
        mLoginBtn.setOnClickListener(mHiddenClickListener);

        mDebugText = findViewById(R.id.setting_debug_info);
        mDebugText.setText(String.valueOf(false));
        mDebugText.setOnClickListener(v -> showSharedPreferenceList());

        mCurrentTestUrlText = findViewById(R.id.setting_current_test_url);
        mCurrentTestApiText = findViewById(R.id.setting_current_test_api);
        setCurrentTestText();

        mTestUrlChangeBtn = findViewById(R.id.setting_test_url_change_btn);
        mTestUrlChangeBtn.setOnClickListener(mHiddenClickListener);

        mTestApiChangeBtn = findViewById(R.id.setting_test_api_change_btn);
        mTestApiChangeBtn.setOnClickListener(mHiddenClickListener);

        mShowAlartChk = findViewById(R.id.setting_show_alart);
        mShowAlartChk.setOnClickListener(mCheckedListener);
        // The checkbox is checked exactly when the stored error-log flag is true; the if/else is
        // equivalent to setChecked with the stored value.
        if (DefaultDataManager.getInstance(getApplicationContext()).getShowErrorLog()) {
            mShowAlartChk.setChecked(true);
        } else {
            mShowAlartChk.setChecked(false);
        }

        mShowPushDateChk = findViewById(R.id.setting_push_date);
        mShowPushDateChk.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).isPushDateShow()) {
            mShowPushDateChk.setChecked(true);
        } else {
            mShowPushDateChk.setChecked(false);
        }

        mShowLogcat = findViewById(R.id.setting_logcat);
        mShowLogcat.setOnClickListener(mCheckedListener);
        if (DefaultDataManager.getInstance(getApplicationContext()).isShowLogcat()) {
            mShowLogcat.setChecked(true);
        } else {
            mShowLogcat.setChecked(false);
        }

        mShowFileLogChk = findViewById(R.id.setting_file_log);
        mShowFileLogChk.setOnClickListener(mCheckedListener);
        if (DefaultDataManager.getInstance(getApplicationContext()).getFileLogOnOff()) {
            mShowFileLogChk.setChecked(true);
        } else {
            mShowFileLogChk.setChecked(false);
        }

        mWebviewUrlEdit = findViewById(R.id.setting_webview_url);
        // Pre-fills the URL box with the last URL saved by openWebview. If that is empty, it falls
        // back to the app's website URL.
        String webUrl = "";
        if (!TextUtils.isEmpty(DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestWebUrl())) {
            webUrl = DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestWebUrl();
        } else {
            webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        }
        mWebviewUrlEdit.setText(webUrl);

        mWebviewOpenBtn = findViewById(R.id.setting_webview_url_change_btn);
        mWebviewOpenBtn.setOnClickListener(mHiddenClickListener);

        mBtnOpenWebViewReset = findViewById(R.id.btn_reset);
        // Only clears the text box; the stored test web URL is left untouched until openWebview
        // saves a new one.
        mBtnOpenWebViewReset.setOnClickListener(v -> mWebviewUrlEdit.setText(""));

        mShowWebViewBar = findViewById(R.id.setting_webview_url_bar);
        mShowWebViewBar.setOnClickListener(mCheckedListener);
        mShowWebViewBar.setChecked(DefaultDataManager.getInstance(getApplicationContext()).isShowWebviewBar());

        mWebViewDebuggingChk = findViewById(R.id.setting_webview_debugging);
        mWebViewDebuggingChk.setOnClickListener(mCheckedListener);
        mWebViewDebuggingChk.setChecked(DefaultDataManager.getInstance(getApplicationContext()).isWebViewDebugEnabled());

        mShowWebViewUrlChk = findViewById(R.id.setting_show_webview_url);
        mShowWebViewUrlChk.setOnClickListener(mCheckedListener);
        mShowWebViewUrlChk.setChecked(DefaultDataManager.getInstance(getApplicationContext()).isShowWebViewUrl());


        mConsoleErrorChk = (CheckBox) findViewById(R.id.setting_check_js_error);
        mConsoleErrorChk.setOnClickListener(mCheckedListener);
        mConsoleErrorChk.setChecked(DefaultDataManager.getInstance(getApplicationContext()).isJsErrorMode());

        mDirectPVChk = (CheckBox) findViewById(R.id.setting_pv_log);
        mDirectPVChk.setOnClickListener(mCheckedListener);
        mDirectPVChk.setChecked(DefaultDataManager.getInstance(getApplicationContext()).isDirectPVEnabled());

        mTestModeChk = (CheckBox) findViewById(R.id.cb_test_toggle);
        mTestModeChk.setOnClickListener(mCheckedListener);
        mTestModeChk.setChecked(DefaultDataManager.getInstance(getApplicationContext()).isTestModeEnabled());

        // mBtnIssueSend is looked up again here and, together with the three log buttons, attached
        // to mHiddenClickListener.
        mBtnIssueSend = (Button) findViewById(R.id.send_issues_log);
        mDelLogBtn = (Button) findViewById(R.id.setting_log_delete);
        mReportLogServerBtn = (Button) findViewById(R.id.setting_log_server);
        mReportLogMailBtn = (Button) findViewById(R.id.setting_log_mail);
        mDelLogBtn.setOnClickListener(mHiddenClickListener);
        mReportLogServerBtn.setOnClickListener(mHiddenClickListener);
        mReportLogMailBtn.setOnClickListener(mHiddenClickListener);
        mBtnIssueSend.setOnClickListener(mHiddenClickListener);
    }

    /**
     * tfs 버그 리포트
     */
    private void requestTFSBugReportSend() {

        // The report page address is the website URL followed by a fixed path and query, opened
        // through AppUtils.startActivityWithUrl.
        String bugReportUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y";
        AppUtils.startActivityWithUrl(this, bugReportUrl);
    }

    /**
     * Builds one text block of labelled sections separated by blank lines: login JSON and key,
     * push type, push registration result, both registration keys, UUID, user agent and the
     * application info's toString.
     */
    private String getLoginPushInfo() {
        StringBuilder sb = new StringBuilder();

        sb.append("[LoginInfoJson] : \n").append(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson())
                .append(" \n\n [LoginKeyValue] : \n").append(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue())
                .append(" \n\n [Current Push Type] : \n").append(AppUtils.getPushTypeString(getApplicationContext()))
                .append(" \n\n [GCM setMobilePushInfo Result] : \n").append(PreferenceManager.getInstance(getApplicationContext()).getBoolean("setMobileInfoResult") ? "Y" : "N")
                .append(" \n\n [GCM RegKey] : \n").append(DefaultDataManager.getInstance(getApplicationContext()).getGCMRegKey())
                .append(" \n\n [GDM RegKey] : \n").append(DefaultDataManager.getInstance(getApplicationContext()).getGDMRegKey())
                .append(" \n\n [UUID] : \n").append(AppUtils.getUUID(getApplicationContext()))
                .append(" \n\n [User Agent] : \n").append(AppUtils.getCustomUserAgent(getApplicationContext()))
                .append(" \n\n").append(AppInitializer.sApplicationInfo.toString())
                .append(" \n\n");

        return sb.toString();
    }

    private void changeTestUrl() {
        // The labels on this screen are refreshed in onResume once the user comes back from this
        // activity.
        Intent intent = new Intent(this, TestUrlChangeActivity.class);
        startActivity(intent);
    }

    private void changeTestApi() {
        Intent intent = new Intent(this, TestApiChangeActivity.class);
        startActivity(intent);
    }

    /**
     * Resolves the target from the trimmed text box, falling back to the website URL. The literal
     * "camera" opens CameraActivity; any other value is normalised, saved as the current test web
     * URL and launched.
     */
    private void openWebview() {
        String url = "";
        if (!TextUtils.isEmpty(mWebviewUrlEdit.getText().toString().trim())) {
            url = mWebviewUrlEdit.getText().toString().trim();
        } else {
            url = AppInitializer.sApplicationInfo.getWebSiteUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            //camera
            if (url.equals("camera")) {
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                startActivity(intent);
            } else {
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                // Only web URLs are saved, so entering "camera" leaves the previously stored test
                // URL unchanged.
                DefaultDataManager.getInstance(getApplicationContext()).setCurrentTestWebUrl(url);
                AppUtils.startActivityWithUrl(this, url);
            }
        } else {
            Toast.makeText(getApplicationContext(), "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public and null-guarded, so it can run before initHiddenMenu binds the labels. Each label
     * shows the stored override or, if that is empty, the default from sApplicationInfo.
     */
    public void setCurrentTestText() {
        if (mCurrentTestUrlText != null) {
            String testUrlText = "";
            if (!TextUtils.isEmpty(DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestUrl())) {
                testUrlText = DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestUrl();
            } else {
                testUrlText = AppInitializer.sApplicationInfo.getWebSiteUrl();
            }
            mCurrentTestUrlText.setText("현재URL : " + testUrlText);
        }
        if (mCurrentTestApiText != null) {
            String testApiText = "";
            if (!TextUtils.isEmpty(DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestApi())) {
                testApiText = DefaultDataManager.getInstance(getApplicationContext()).getCurrentTestApi();
            } else {
                testApiText = AppInitializer.sApplicationInfo.getOpenApiUrl();
            }
            mCurrentTestApiText.setText("현재API : " + testApiText);
        }
    }

    /**
     * Builds a custom centred toast whose view is a bold white Button. The size is given in raw
     * pixels from a dimension resource, and the same dimension is reused as bottom padding.
     */
    private void showToast(String text) {
        Toast toast = new Toast(getApplicationContext());

        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
        button.setTypeface(null, Typeface.BOLD);
        button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        button.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));

        toast.setView(button);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Entry picked in the log dialog, written by the row-click handler and read by OK. It is
     * cleared on each open so a choice from an earlier dialog cannot carry over.
     */
    String logFileName = "";

    private void showLogfileList(LoggerAction action) {

        logFileName = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog message is the enum constant's name, for example "delete".
        builder.setMessage(action.toString());
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(getApplicationContext());
        editText.setHint("Leave the comment");
        layout.addView(editText);

        ListView listView = new ListView(getApplicationContext());

        ArrayList<String> list = new ArrayList();
        // "All" is always the first row, followed by the logger's directory names. A null or empty
        // directory list leaves "All" as the only choice.
        list.add("All");
        if (mLogger.getLogDirList() != null && mLogger.getLogDirList().size() > 0) {
            list.addAll(mLogger.getLogDirList());
        }

        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            try {
                // The list's tag holds the last highlighted row, which is reset to black before
                // the newly tapped row turns dark gray. This keeps a single highlighted row.
                if (listView.getTag() != null) ((View) listView.getTag()).setBackgroundColor(Color.BLACK);

                view.setBackgroundColor(Color.DKGRAY);
                listView.setTag(view);

                // Rows are simple_list_item_1 TextViews, so their text equals the list entry,
                // including the "All" sentinel.
                logFileName = ((TextView) view).getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        builder.setPositiveButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.setNegativeButton("OK", (dialog, which) -> {
            // With nothing selected, OK only shows a toast asking the user to pick a file; no log
            // action runs.
            if (TextUtils.isEmpty(logFileName)) {
                Toast.makeText(getApplicationContext(), "파일을 선택해 주세요", Toast.LENGTH_SHORT).show();
                return;
            } else {
                String detailMsg = null;
                String comment = editText.getText().toString();
                try {
                    // detailMsg stays null if the package lookup throws, and the report or mail is
                    // still sent with that null.
                    detailMsg = WebErrorReport.getDetailMsg(getApplicationContext(), 0, comment, "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (action == LoggerAction.delete) {
                    // "All" removes every log through deleteAll; any other entry is passed to
                    // delete by its directory name.
                    if (logFileName.equals("All")) mLogger.deleteAll();
                    else mLogger.delete(logFileName);
                    showToast("Delete");
                } else if (action == LoggerAction.reportLogToServer) {
                    // The server report always goes through reportWithAllLogFile. The selected
                    // entry only has to be non-empty for this action.
                    mLogger.reportWithAllLogFile(detailMsg);
                    showToast("report");
                } else if (action == LoggerAction.reportLogToMail) {
                    try {
                        ArrayList<Uri> userFiles = new ArrayList<>();
                        // "All" zips every directory, so two log directories produce two
                        // attachments; a single entry produces one zip Uri.
                        if (logFileName.equals("All")) {
                            for (int i = 0; i < mLogger.getLogDirList().size(); i++) {
                                File zipFileBackupLog = mLogger.getLogZipFile(mLogger.getLogDirList().get(i), false);
                                Uri userFileUri = Uri.fromFile(zipFileBackupLog);
                                userFiles.add(userFileUri);
                            }
                        } else {
                            File zipFileBackupLog = mLogger.getLogZipFile(logFileName, false);
                            Uri userFileUri = Uri.fromFile(zipFileBackupLog);
                            userFiles.add(userFileUri);
                        }
                        // The whole mail step sits in a try block; any exception is printed and
                        // the dialog is still dismissed.
                        mLogger.sendMail(this, null, "로그 리포트 보내기", detailMsg, userFiles);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });

        layout.addView(listView);
        builder.setView(layout);
        builder.show();
    }

    /**
     * Writes every stored preference to DevLog. The file named after the package is logged under
     * the tag "DEFAULT", and one file per ServiceNationType is logged under that constant's name.
     */
    private void showSharedPreferenceList() {

        SharedPreferences sp = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        Iterator allQValues = sp.getAll().keySet().iterator();
        String key = "";

        while (allQValues.hasNext()) {
            key = (String) allQValues.next();
            DevLog.devLog("DEFAULT", key + " : " + sp.getAll().get(key));
        }

        for (ServiceNationType serviceNationType : ServiceNationType.values()) {
            // Per-nation file names come from PreferenceManager.getPreferenceName, applied to the
            // package name and each nation value.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(PreferenceManager.getPreferenceName(getApplicationContext().getPackageName(), serviceNationType), Context.MODE_PRIVATE);
            Iterator iterator = sharedPreferences.getAll().keySet().iterator();
            String keyString = "";

            while (iterator.hasNext()) {
                keyString = (String) iterator.next();
                DevLog.devLog(serviceNationType.name(), keyString + " : " + sharedPreferences.getAll().get(keyString));
            }
        }
    }

    /**
     * Picks the OK behaviour of the log dialog; each constant's name is also shown as the dialog
     * message.
     */
    private enum LoggerAction {
        reportLogToServer, reportLogToMail, delete
    }
}
