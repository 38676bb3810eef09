/*
 * Push dialog variant whose confirm opens the pushed url directly instead of going through the
 * relay.
 */
package net.sytador.common.activitys;

import net.sytador.common.utils.AppUtils;

public class PushAlarmDialogActivityThemeTransParents extends PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        AppUtils.startActivityWithUrl(this, url);
    }
}
