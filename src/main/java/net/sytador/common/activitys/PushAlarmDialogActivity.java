/*
 * Shows an incoming push as a dimmed dialog that can appear over the lock screen. The intent
 * extras, read in onCreate and again in onNewIntent, hold the push JSON and message identifiers.
 * The JSON is parsed with Gson, and the type extra picks one of three dialog views. Confirm hands
 * the push data to PushRelayActivity and cancel closes the dialog. The dialog also closes when the
 * screen turns off, when it loses window focus, or when the JSON or type cannot be used.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.push.views.PushDailogType1View;
import net.sytador.common.push.views.PushDailogType2View;
import net.sytador.common.push.views.PushDailogType3View;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.qlibrary.Log.QLog;

/**
 * 푸시알람 다이얼로그 액티비티
 */
public class PushAlarmDialogActivity extends Activity {

    /**
     * Target URL from the url extra; protected so a subclass can open it directly.
     */
    protected String url = "";
    /**
     * Identifiers from the extras, passed on unchanged when confirming.
     */
    String seqNo = "";
    String msgNo = "";
    /* BS = 기본, SI = 이미지 팝업, LI = 롱 이미지 팝업 */
    String msgType = "2";
    /**
     * Raw push JSON from the pushMessage extra; it is parsed in initTypeViewWithData and forwarded
     * unchanged on confirm.
     */
    String pushMessage, sImageUrl = "", fImageUrl = "";
    /**
     * Taken from the parsed push data and forwarded as the ActionParam extra.
     */
    String actionParam = null;

    /**
     * Finishes the dialog on SCREEN_OFF; registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver sleepBcr;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpDialog = new WindowManager.LayoutParams();
        // Replaces the window attributes with fresh ones that dim whatever lies behind the dialog
        // by 70%.
        lpDialog.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpDialog.dimAmount = 0.7f;
        getWindow().setAttributes(lpDialog);
        // Lets the dialog appear over the keyguard and wakes the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        sleepBcr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QLog.d("PushAlarmActivity", "sleep");
                finish();
            }
        };
        registerReceiver(sleepBcr, new IntentFilter("android.intent.action.SCREEN_OFF"));


        // Extras are read before the view is built because the type and the JSON decide which view
        // is used.
        getIntentDatas(getIntent());

        initTypeViewWithData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A newer push reuses this instance and replaces the shown content.
        getIntentDatas(intent);
        initTypeViewWithData();
    }

    /**
     * If the intent has no extras, the previous values are kept. If extras exist, each missing key
     * becomes null, except type, which keeps its current value.
     */
    private void getIntentDatas(Intent i) {
        Bundle extras = i.getExtras();
        if (extras != null) {
            pushMessage = extras.getString("pushMessage");
            url = extras.getString("url");
            seqNo = extras.getString("seqNo");
            msgNo = extras.getString("msgNo");
            msgType = extras.getString("type", msgType);
        }
    }

    /**
     * Gson returns null for a null pushMessage, and malformed JSON throws JsonSyntaxException,
     * which is printed. Either way pushData stays null and the activity finishes.
     */
    private void initTypeViewWithData() {
        Gson gson = new Gson();
        PushMessageInfo pushData = null;

        try {
            pushData = gson.fromJson(pushMessage, PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (pushData != null) {
            String titleString = pushData.title;
            String contentString = pushData.content;
            actionParam = pushData.actionParam;
            String button_1_text = pushData.confirmButtonText;
            String button_2_text = pushData.cancelButtonText;

            // Type codes are matched exactly. BS builds the text dialog; SI and LI build the image
            // dialogs, fed from the shared TotalMessageHelper.bitmapHolder. The default "2", kept
            // when no type extra arrives, matches none of them, so the activity finishes.
            if (msgType.equals("BS")) {
                PushDailogType1View pushDailogType1View = new PushDailogType1View(getApplicationContext());
                // Only the text dialog shows the app name as its header.
                pushDailogType1View.setAppTitleText(getApplicationContext().getString(R.string.app_name));
                pushDailogType1View.setContentTitleText(titleString);
                pushDailogType1View.setContentText(contentString);
                pushDailogType1View.setButtonsText(button_1_text, button_2_text);
                // In all three views the left button confirms and the right one cancels.
                pushDailogType1View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnConfirmDo();
                    }
                });
                pushDailogType1View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnCancelDo();
                    }
                });

                setContentView(pushDailogType1View);

            } else if (msgType.equals("SI")) {
                PushDailogType2View pushDailogType2View = new PushDailogType2View(getApplicationContext());
                pushDailogType2View.setContentTitleText(titleString);
                pushDailogType2View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                pushDailogType2View.setContentText(contentString);
                pushDailogType2View.setButtonsText(button_1_text, button_2_text);
                pushDailogType2View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnConfirmDo();
                    }
                });
                pushDailogType2View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnCancelDo();
                    }
                });

                setContentView(pushDailogType2View);

            } else if (msgType.equals("LI")) {// Long 타입
                PushDailogType3View pushDailogType3View = new PushDailogType3View(getApplicationContext());
                pushDailogType3View.setContentTitleText(titleString);
                pushDailogType3View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                pushDailogType3View.setContentText(contentString);
                pushDailogType3View.setButtonsText(button_1_text, button_2_text);
                pushDailogType3View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnConfirmDo();
                    }
                });
                pushDailogType3View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnCancelDo();
                    }
                });

                setContentView(pushDailogType3View);

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Relays the push to PushRelayActivity in a new task, clearing activities above an existing
     * instance and skipping the animation. The dialog is not finished here; it closes through
     * onWindowFocusChanged once focus moves away.
     */
    protected void btnConfirmDo() {
        Intent intent = new Intent(PushAlarmDialogActivity.this, net.sytador.common.activitys.PushRelayActivity.class);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("RunPushMessage", pushMessage);
        intent.putExtra("url", url);
        intent.putExtra("seqNo", seqNo);
        intent.putExtra("msgNo", msgNo);
        intent.putExtra("ActionParam", actionParam);
        startActivity(intent);
    }

    private void btnCancelDo() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QLog.d("hasFocus", "hasFocus : " + hasFocus);
        // Losing focus to any other window finishes the dialog. On regaining focus, KEEP_SCREEN_ON
        // is cleared so the screen can time out.
        if (!hasFocus) {//포커스가 다른 액티비티로 변경된 경우
            finish();
        } else {//포커스 획득한 경우
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate before any early finish, so this unregister has a
        // matching registration.
        unregisterReceiver(sleepBcr);
    }
}
