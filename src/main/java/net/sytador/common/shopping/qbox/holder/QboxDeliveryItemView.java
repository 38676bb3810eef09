/*
 * Compound cell that inflates a label and a count into itself and exposes setters for both.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxDeliveryItemView extends LinearLayout {
    public TextView mTextView;
    public TextView mCountTextView;

    public QboxDeliveryItemView(Context context) {
        super(context);
        init();
    }

    public QboxDeliveryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_qbox_delivery, this, true);

        mTextView = (TextView) findViewById(R.id.delivery_text);
        mCountTextView = (TextView) findViewById(R.id.count_text);
    }

    public void setTextView(int textId) {
        mTextView.setText(textId);
    }

    public void setCountText(int count) {
        // The int is turned into a string first, because TextView.setText(int) would treat it as a
        // string resource id.
        mCountTextView.setText(count + "");
    }
}
