/*
 * Builds a two-button alert for an activity: the positive button launches the system location
 * source settings screen through that activity, and the negative one only dismisses the dialog.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import net.sytador.common.R;

/**
 * Asks the user to turn on location services and opens the system location settings on OK.
 */
public class LocationSettingDialog extends AlertDialog {

    public LocationSettingDialog(final Activity activity) {
        super(activity);

        setTitle(R.string.location_setting_title);
        setMessage(activity.getString(R.string.location_setting_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok_text), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Launching through the activity passed in puts the settings screen on top of it.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel_text), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
