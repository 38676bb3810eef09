package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of searched keywords. Its host searches a keyword again, or removes it, through
 * ButtonClickListener.
 */
public class KeywordHistoryView extends LinearLayout {

    public KeywordHistoryView(Context context) {
        super(context);
    }

    public KeywordHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ButtonClickListener {
        void searchKeyword(String searchKeyword);

        void removeKeyword(String removeKeyword);
    }
}
