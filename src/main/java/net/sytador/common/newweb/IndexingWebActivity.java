/*
 * Receives link intents and decides where each link opens: in this web screen, through
 * IntroBannerActivity, or after the user agrees to switch service nation. isLoadUrl stores the
 * link in mLoadUrl, and needToChangeNation compares the link's nation with the stored service
 * nation. onCreate and onNewIntent both run the same decision on that state. A MoveNationDialog's
 * callbacks relaunch IntroBannerActivity with the link in extras, and onPause closes the screen
 * once such a dialog exists.
 */
package net.sytador.common.newweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class IndexingWebActivity extends ShoppingWebActivity {

    /**
     * Extra key that hands IntroBannerActivity the link, or the login URL when a related login is
     * requested.
     */
    public final static String APP_INTENT_URL = "appIntentUrl";
    /**
     * Extra key for the original link when a related login runs first; it is set only from
     * requestRelateLogin.
     */
    public final static String APP_INTENT_LOGIN_NEXT_URL = "appIntentNextUrl";

    /**
     * Created only by showMoveNationDialog; onPause treats a non-null value as the signal to
     * dismiss and finish.
     */
    private MoveNationDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mLoadUrl already holds this intent's link when the base
        // class starts.
        boolean isLoadUrl = isLoadUrl(getIntent());

        super.onCreate(savedInstanceState);

        // The nation check runs first and takes precedence over the other branches; the dialog
        // callbacks then pick the next screen.
        if (needToChangeNation()) {
            showMoveNationDialog(isLoadUrl);

        } else if (!isLoadUrl) {
            // With no loadable link and IntroBannerActivity already running, CLEAR_TOP with
            // SINGLE_TOP brings that instance forward instead of stacking a new one, and this
            // screen closes.
            if (isAppRunning()) {
                Intent intent = new Intent(this, IntroBannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                // Starting an activity from the application context requires NEW_TASK, because
                // that context is not an activity.
                Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 Task 생성.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // IntroBannerActivity 기존에 생성되어 있으면 전체 제거후 생성
                startActivity(intent);
                finish();
            }
        } else {
            // A loadable link is passed on in APP_INTENT_URL only when IntroBannerActivity is not
            // running. When it is running, nothing happens here and this activity stays open.
            if (!isAppRunning()) {
                Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                intent.putExtra(APP_INTENT_URL, mLoadUrl);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 Task 생성.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // IntroBannerActivity 기존에 생성되어 있으면 전체 제거후 생성
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Same ordering and decision tree as onCreate, applied to an intent delivered to an
        // existing instance.
        boolean isLoadUrl = isLoadUrl(intent);

        super.onNewIntent(intent);

        if (needToChangeNation()) {
            showMoveNationDialog(isLoadUrl);

        } else {

            if (!isLoadUrl) {
                if (isAppRunning()) {
                    Intent newIntent = new Intent(this, IntroBannerActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(newIntent);
                    finish();
                } else {
                    Intent newIntent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    newIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 Task 생성.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // IntroBannerActivity 기존에 생성되어 있으면 전체 제거후 생성
                    startActivity(newIntent);
                    finish();
                }
            } else if (!isAppRunning()) {
                Intent newIntent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                newIntent.putExtra(IndexingWebActivity.APP_INTENT_URL, mLoadUrl);
                newIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 Task 생성.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // IntroBannerActivity 기존에 생성되어 있으면 전체 제거후 생성
                startActivity(newIntent);
                finish();
            }
        }

    }


    /**
     * Asks AppUtils, using this package and IntroBannerActivity's class name; the result chooses
     * between reusing that activity and launching it in a new task.
     */
    private boolean isAppRunning() {
        return AppUtils.isBaseActivityRunning(this, getPackageName(), IntroBannerActivity.class.getName());
    }

    /**
     * Intent에 uri로 호출된 값이 있는지 확인
     */
    private boolean isLoadUrl(Intent intent) {
        // Only ACTION_VIEW intents with non-empty data count. mLoadUrl is overwritten with the
        // data string even when the method then returns false.
        String intentAction = intent.getAction();
        String dataString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(intentAction) && !TextUtils.isEmpty(dataString)) {
            mLoadUrl = dataString;
            UriHelper uriHelper = new UriHelper(dataString);
            // The app indexing path from resources is removed from the URL path, and what remains
            // must be longer than one character. So a path of "/" gives length 1 and returns
            // false.
            String path = uriHelper.getPath().replace(getString(R.string.app_indexing_path), "");

            if (path.length() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 현재 서비스 국가와 링크의 국가가 다르면(예외 도메인 제외) 국가 이동이 필요한지 확인
     */
    private boolean needToChangeNation() {
        // True only when the link's nation differs from the stored service nation and the link's
        // host does not match the domain-change exception pattern from the application info.
        UriChecker uriChecker = new UriChecker(mLoadUrl);
        ServiceNationType serviceNation = DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplicationContext());
        ServiceNationType linkNation = ServiceNationType.getTargetNation(getApplicationContext(), mLoadUrl);
        return (linkNation != serviceNation && !uriChecker.hasTargetPatternHost(AppInitializer.sApplicationInfo.getDomainChangeExceptionPattern()));
    }

    private void showMoveNationDialog(final boolean isLoadUrl) {
        // The current load is stopped first so the page does not keep loading behind the dialog.
        webviewStopLoading();

        // The dialog receives the name of the link's target nation.
        mDialog = new MoveNationDialog(this, ServiceNationType.getTargetNation(getApplicationContext(), mLoadUrl).name()) {
            @Override
            public void onCancel() {
                // Cancel only closes this screen when IntroBannerActivity is running; otherwise it
                // starts that activity fresh in a new task, without the link.
                if (isAppRunning()) {
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 Task 생성.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // IntroBannerActivity 기존에 생성되어 있으면 전체 제거후 생성
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onMove() {
                // Move relaunches IntroBannerActivity and adds the link only when the intent
                // carried a loadable one.
                Intent intent = new Intent(IndexingWebActivity.this, IntroBannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (isLoadUrl) {
                    intent.putExtra(APP_INTENT_URL, mLoadUrl);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void requestRelateLogin(String targetUrl) {
                // Sends targetUrl under APP_INTENT_URL and the original link under
                // APP_INTENT_LOGIN_NEXT_URL, again only for a loadable link.
                Intent intent = new Intent(IndexingWebActivity.this, IntroBannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (isLoadUrl) {
                    intent.putExtra(APP_INTENT_URL, targetUrl);
                    intent.putExtra(APP_INTENT_LOGIN_NEXT_URL, mLoadUrl);
                }
                startActivity(intent);
                finish();
            }

        };

        mDialog.show();
    }

    @Override
    public void onPause() {
        // Once a dialog has been created, any pause dismisses it and finishes this activity,
        // whether or not the user answered.
        super.onPause();
        if (mDialog != null) {
            mDialog.disMiss();
            finish();
        }
    }
}
