package net.sytador.common.push.views;

import android.content.Context;

import net.sytador.common.R;

/**
 * Push dialog of a long-image message (type LI): the title, a tall image filling the width, the
 * text, and two buttons.
 */
public class PushDailogType3View extends PushDailogType2View {

    public PushDailogType3View(Context context) {
        super(context, R.layout.view_push_dialog_type3);
    }
}
