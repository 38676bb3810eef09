/*
 * Provides a developer dialog that shows a page URL, lets the user type a script, and shows and
 * copies the value the script returns. The dialog is abstract: a subclass runs the script in
 * executeJavaStript and delivers the result later through setCallBackValue. One click listener
 * serves all five buttons, and the fields mScript and mValue carry state between a run and the
 * copy button. The URL is fixed at construction.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public abstract class DeveloperUrlCopyDialog extends Dialog {

    /**
     * Called with the non-empty text from the script field. A result appears in the dialog only
     * when the implementation passes it to setCallBackValue.
     */
    public abstract void executeJavaStript(String scripts);
    private Context mContext;
    private String mUrl;
    private Button mCloseBtn;
    private Button mUrlCopyBtn;
    private Button mScriptExeBtn;
    private Button mValueCopyBtn;
    private ImageButton mResetBtn;
    private TextView mUrlText;
    private TextView mValueText;
    private EditText mScriptEdit;
    private String mScript;
    private String mValue;
    private InputMethodManager manager;

    /**
     * The context is kept for inflation, clipboard copies, toasts and the input method service.
     */
    public DeveloperUrlCopyDialog(Context context, String url) {
        super(context);

        mContext = context;
        mUrl = url;

        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the attach flag has no effect. The view becomes the dialog
        // content only through setContentView at the end of init.
        View mContentview = mInflater.inflate(R.layout.url_copy_dialog_view, null, true);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCloseBtn = (Button) mContentview.findViewById(R.id.close_btn);
        mUrlCopyBtn = (Button) mContentview.findViewById(R.id.url_copy_btn);
        mScriptExeBtn = (Button) mContentview.findViewById(R.id.script_exe_btn);
        mValueCopyBtn = (Button) mContentview.findViewById(R.id.value_copy_btn);
        mUrlText = (TextView) mContentview.findViewById(R.id.url_text);
        mValueText = (TextView) mContentview.findViewById(R.id.callback_value_text);
        mScriptEdit = (EditText) mContentview.findViewById(R.id.edit_script);
        mResetBtn = (ImageButton) mContentview.findViewById(R.id.reset_btn);

        // Scrolling movement lets long URLs and long results scroll inside their text views
        // instead of being cut off.
        mUrlText.setMovementMethod(new ScrollingMovementMethod());
        mValueText.setMovementMethod(new ScrollingMovementMethod());

        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (!TextUtils.isEmpty(mUrl)) {
            mUrlText.setText(mUrl);
        }
        mCloseBtn.setOnClickListener(mClickListener);
        mScriptExeBtn.setOnClickListener(mClickListener);
        mUrlCopyBtn.setOnClickListener(mClickListener);
        mValueCopyBtn.setOnClickListener(mClickListener);
        mResetBtn.setOnClickListener(mClickListener);

        setContentView(mContentview);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCloseBtn) {
                dismiss();
            } else if (v == mScriptExeBtn) {
                // Clears the previous result before running, so the copy button cannot copy a
                // stale value. If the script field is empty, nothing runs and the result area
                // stays blank.
                mValue = "";
                mValueText.setText("");
                mScript = String.valueOf(mScriptEdit.getText());

                if (!TextUtils.isEmpty(mScript)) {
                    executeJavaStript(mScript);
                }
            } else if (v == mUrlCopyBtn) {
                // With no URL, the copy button does nothing and shows no toast.
                if (!TextUtils.isEmpty(mUrl)) {
                    AppUtils.copyClipboard(mContext, mUrl);
                    Toast toast = Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else if (v == mValueCopyBtn) {
                if (!TextUtils.isEmpty(mValue)) {
                    AppUtils.copyClipboard(mContext, mValue);
                    Toast toast = Toast.makeText(mContext, "Script value copied to clipboard", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else if (v == mResetBtn) {
                if (mScriptEdit != null) {
                    mScriptEdit.setText("");
                }
            }
        }
    };

    /**
     * Empty results are ignored, so a run that returns nothing leaves the area cleared by the
     * execute button. Otherwise the keyboard is hidden and the value becomes both the displayed
     * and the copyable result.
     */
    public void setCallBackValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            hideKeyboard();
            mValue = value;
            mValueText.setText(value);
            mValueText.invalidate();
        }
    }

    private void hideKeyboard() {
        // Uses the script field's window token with no flags. The manager is set in init, which
        // the constructor always runs.
        manager.hideSoftInputFromWindow(mScriptEdit.getWindowToken(), 0);
    }
}
