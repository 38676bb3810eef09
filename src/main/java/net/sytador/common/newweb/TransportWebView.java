/*
 * A WebView subclass that adds no behavior, with one constructor for creation in code and one for
 * XML inflation.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TransportWebView extends WebView {


    public TransportWebView(Context context) {
        super(context);
    }

    public TransportWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
