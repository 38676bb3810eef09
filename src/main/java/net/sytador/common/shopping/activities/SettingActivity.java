/*
 * Hosts the settings view, wires its back button and counts taps on the title view as a hidden
 * trigger. After more than ten taps it turns on developer mode and WebView debugging, shows a
 * toast and reveals the settings view's hidden menu; that view can reset the count through its
 * close listener. It also forwards resume and destroy to the settings view and, on an OK search
 * result, starts a search with the returned keyword.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.ClickableImageButton;
import net.sytador.common.views.CommSettingView;

public class SettingActivity extends EventBusActivity  {

	private CommSettingView mSettingView;
    private ClickableImageButton mBackBtn;

    /**
     * Title taps since the last reset; zeroed on unlock and by the settings view's close callback.
     */
    int cacheClearTextClickCount = 0;

    private CommSettingView.closeCountListener closeDevListener = () -> cacheClearTextClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_activity_qbox_setting);

        mSettingView = (CommSettingView)findViewById(R.id.settingView);
        mSettingView.setCloseListener(closeDevListener);

        mBackBtn = (ClickableImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(v -> finish());

        findViewById(R.id.title_view).setOnClickListener(view -> onCacheClearTextClick());
	}

	@Override
	protected void onResume() {
		if (mSettingView != null) {
			mSettingView.onResumeView();
		}
		super.onResume();
	}

	public void onCacheClearTextClick() {
		cacheClearTextClickCount = cacheClearTextClickCount + 1;
		// Strictly greater than 10, so the eleventh tap unlocks; the count then goes back to 0.
		if (cacheClearTextClickCount > 10) {
			DefaultDataManager.getInstance(getApplicationContext()).setDeveloperMode(true);
			DefaultDataManager.getInstance(getApplicationContext()).setWebViewDebugEnabled(true);
			Toast.makeText(this, "개발자 모드를 시작합니다.", Toast.LENGTH_SHORT).show();
			mSettingView.showHiddenMenu();
			cacheClearTextClickCount = 0;
		}
	}

	@Override
	protected void onDestroy() {
		mSettingView.onDestroyView();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent carries no keyword, so nothing is done whatever the result code.
		if(data == null){
			return;
		}

		if(resultCode == RESULT_OK) {
			if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
				startSearchTotalActivity(data.getExtras().getString("keyword"), true);
			}
		}
	}

    @Override
    public void recodeReferer(boolean isRecode) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
