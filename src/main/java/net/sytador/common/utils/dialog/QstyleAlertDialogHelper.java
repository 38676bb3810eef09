package net.sytador.common.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows an alert dialog built from a QstyleDialogConfiguration, with the left button as the
 * positive and the right button as the negative one.
 */
public class QstyleAlertDialogHelper {

    /**
     * @return the dialog shown, or null when the context is not a running activity
     */
    public static AlertDialog showQstyleDialog(QstyleDialogConfiguration configuration) {
        if (!(configuration.con instanceof Activity) || ((Activity) configuration.con).isFinishing()) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(configuration.con);
        if (configuration.title != 0) {
            builder.setTitle(configuration.title);
        }
        if (configuration.message != 0) {
            builder.setMessage(configuration.message);
        }
        if (configuration.leftButtonTitle != 0) {
            builder.setPositiveButton(configuration.leftButtonTitle, configuration.leftButtonListener);
        }
        if (configuration.rightButtonTitle != 0) {
            builder.setNegativeButton(configuration.rightButtonTitle, configuration.rightButtonListener);
        }
        builder.setCancelable(configuration.cancelable);
        return builder.show();
    }
}
