/*
 * Inflates a small layout holding a detail button and forwards that button's taps to a
 * `ButtonClickListener`, if one is set.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MiniOptionControlButton extends RelativeLayout implements View.OnClickListener {
    private Button mDetailBtn;

    private ButtonClickListener mListener;
    public ButtonClickListener getButtonClickListener() { return mListener; }
    public void setButtonClickListener(ButtonClickListener l) { mListener = l; }

    public MiniOptionControlButton(Context context) {
        super(context);
        init();
    }

    public MiniOptionControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_mini_option, this, true);

        mDetailBtn = (Button)findViewById(R.id.mini_detail_btn);

        mDetailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a listener is set; only `detailButtonClick` is ever called from
        // this view.
        if (view == mDetailBtn && mListener != null) {
            mListener.detailButtonClick();
        }
    }

    /**
     * Callback interface for the control's buttons.
     */
    public interface ButtonClickListener {
        void topButtonClick();
        void detailButtonClick();
    }
}
