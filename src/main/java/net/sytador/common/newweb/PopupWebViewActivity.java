/*
 * A ShoppingWebActivity with no title bar and a null page container; its page-finished handling
 * just defers to the base class.
 */
package net.sytador.common.newweb;

import android.view.View;
import android.webkit.WebView;

public class PopupWebViewActivity extends ShoppingWebActivity {


    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        super.onPageFinishedForUi(view, url);
    }

    @Override
    public void initTitle(String id) {
    }    //타이틀바 없도록

    @Override
    public View getPageContainer() {
        return null;
    }
}
