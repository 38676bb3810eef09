/*
 * Shows a given WebView in a centered, untitled dialog with a close button and a read-only URL
 * field that appears only in developer mode. addView builds the layout and sizes both the web view
 * and the window; update resizes them later for new requested dimensions. The size helpers fit the
 * request inside 90% of the screen and keep the aspect ratio when one side overflows. The window
 * is made 34dp taller than the web view.
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;

public class WebDialog extends Dialog {

    private Context mContext;
    private WebView mWebView;

    public WebDialog(Context context) {
        super(context);
        mContext = context;

        init();
    }

    private void init() {
        // Must run before setContentView in addView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void addView(WebView webView, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_dialog_webview, null);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        EditText urlEditText = (EditText) view.findViewById(R.id.editUrlPopup);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.btnClosePopup);
        // The URL field is display-only: no cursor and no keyboard input.
        urlEditText.setCursorVisible(false);
        urlEditText.setInputType(InputType.TYPE_NULL);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Example on a 1080x1920 display with a requested 1200x800: width gives 972, which is 90%
        // of 1080. Height scales 972 by 800/1200 to 648, so the 3:2 shape is kept.
        int viewWidth = getDisplayWidth(width, height);
        int viewHeight = getDisplayHeight(width, height);

        rootLayout.addView(webView, viewWidth, viewHeight);
        mWebView = webView;

        // The URL text is read only here; later navigation does not update it.
        if (DefaultDataManager.getInstance(mContext).isDeveloperMode()) {
            urlEditText.setVisibility(View.VISIBLE);
            urlEditText.setText(webView.getUrl());
        }

        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = viewWidth;
        lp.height = viewHeight + AppUtils.dipToPx(mContext, 34f);
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
            default:
                break;
        }
        return false;
    }

    private int getDisplayWidth(int reqWidth, int reqHeight) {
        Display dp = getWindow().getWindowManager().getDefaultDisplay();
        // If the requested height exceeds 90% of the display height, width comes from that capped
        // height times the aspect ratio, itself capped at 90% of the display width. Otherwise
        // width is the request or 90% of the display width, whichever is smaller. Example:
        // 600x2000 on 1080x1920 gives 1728 times 0.3, which is 518.
        if ((dp.getHeight() * 0.9f) < reqHeight) {
            float rate = ((float) reqWidth / (float) reqHeight);

            if ((dp.getHeight() * 0.9f) * rate > (dp.getWidth() * 0.9f)) {
                return (int) (dp.getWidth() * 0.9f);
            } else {
                return (int) ((dp.getHeight() * 0.9f) * rate);
            }
        } else if ((dp.getWidth() * 0.9f) > reqWidth) {
            return reqWidth;
        } else {
            return (int) (dp.getWidth() * 0.9f);
        }
    }

    private int getDisplayHeight(int reqWidth, int reqHeight) {
        Display dp = getWindow().getWindowManager().getDefaultDisplay();
        // Mirrors getDisplayWidth with the axes swapped: a too-wide request scales height from the
        // capped width. For 600x2000 on 1080x1920 the width fits, so height is capped at 1728.
        if ((dp.getWidth() * 0.9f) < reqWidth) {
            float rate = ((float) reqHeight / (float) reqWidth);

            if ((dp.getWidth() * 0.9f) * rate > (dp.getHeight() * 0.9f)) {
                return (int) (dp.getHeight() * 0.9f);
            } else {
                return (int) ((dp.getWidth() * 0.9f) * rate);
            }
        } else if ((dp.getHeight() * 0.9f) > reqHeight) {
            return reqHeight;
        } else {
            return (int) (dp.getHeight() * 0.9f);
        }
    }

    public void update(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int viewWidth = getDisplayWidth(width, height);
        int viewHeight = getDisplayHeight(width, height);
        lp.width = viewWidth;
        lp.height = viewHeight + AppUtils.dipToPx(mContext, 34f);
        getWindow().setAttributes(lp);
        // Before addView there is no web view, so only the window is resized.
        if (mWebView != null) {
            ViewGroup.LayoutParams webLp = mWebView.getLayoutParams();
            webLp.width = viewWidth;
            webLp.height = viewHeight;
            mWebView.setLayoutParams(webLp);
        }
    }
}
