/*
 * Shows a scrollable, selectable text in an AlertDialog and offers to share it. The constructor
 * builds the view and both buttons, so setInfoText can be called before or after show. The
 * positive button reads the text at the moment of the tap.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Developer dialog that shows an information text and can send it on through any app that takes
 * plain text, such as mail.
 */
public class SendContentsInfoDialog extends AlertDialog {

    private TextView mInfoText;

    public SendContentsInfoDialog(final Context context) {
        super(context);

        int pad = AppUtils.dipToPx(context, 16);
        mInfoText = new TextView(context);
        // Selectable so part of the text can be copied without sending it.
        mInfoText.setTextIsSelectable(true);
        mInfoText.setPadding(pad, pad, pad, pad);
        ScrollView scrollView = new ScrollView(context);
        // The ScrollView lets long texts scroll inside the dialog.
        scrollView.addView(mInfoText);
        setView(scrollView);

        setButton(BUTTON_POSITIVE, context.getString(R.string.send_info), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_SEND with text/plain makes the system chooser list the apps that accept
                // shared text; the chooser title reuses the button label.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mInfoText.getText().toString());
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_info)));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel_text), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setInfoText(String text) {
        mInfoText.setText(text);
    }
}
