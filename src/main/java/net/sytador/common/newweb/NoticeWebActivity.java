package net.sytador.common.newweb;

import net.sytador.common.utils.CommApplicationUtils;

/**
 * Shows the notice page of an app that must close (an "Exit" app information). Leaving the page
 * closes the app.
 */
public class NoticeWebActivity extends ShoppingWebActivity {

    @Override
    public void onBackPressed() {
        CommApplicationUtils.requestKillProcess(this);
    }
}
