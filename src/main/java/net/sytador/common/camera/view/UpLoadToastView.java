/*
 * A Toast whose content is a plain TextView built in code. makeToast must be called before show():
 * it creates and styles the text view, sets the duration and centers the toast on screen.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * 업로드중일때 표시되는 토스트뷰
 */
public class UpLoadToastView extends Toast {

    private Context mContext;

    public UpLoadToastView(Context context) {
        super(context);
        mContext = context;
    }

    public void makeToast(String text, int duration) {
        TextView view = new TextView(mContext);
        view.setBackgroundResource(R.drawable.toast_qsq);
        view.setText(text);
        // Adds 20dp of horizontal padding, converted to pixels, and no vertical padding.
        view.setPadding(AppUtils.dipToPx(mContext, 20), 0, AppUtils.dipToPx(mContext, 20), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The dimension is already in pixels, so the PX unit keeps it from being scaled a second
        // time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        view.setTextColor(Color.parseColor("#ffffff"));

        setView(view);
        setDuration(duration);
        setGravity(Gravity.CENTER, 0, 0);
    }

}
