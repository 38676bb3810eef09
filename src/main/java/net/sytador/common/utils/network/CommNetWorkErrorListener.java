/*
 * Adapts Volley's error callback to an abstract onNetworkError and offers a helper that shows a
 * plain network-failure alert. The alert is skipped for a null context or while
 * NetworkTimer.canVisibleNetworkDialog is false.
 */
package net.sytador.common.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    public abstract void onNetworkError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        onNetworkError(error);
    }

    public void showNetworkErrorDialog(Context con) {
        try {
            if(!NetworkTimer.canVisibleNetworkDialog || con == null) {
                return;
            }
            try {
                TextView tv = new TextView(con);
                tv.setTextColor(Color.GRAY);
                tv.setPadding(20, 20, 20, 20);
                tv.setGravity(Gravity.CENTER);
                tv.setText(R.string.network_connection_fail);
                new AlertDialog.Builder(con)
                        .setView(tv)
                        .setPositiveButton(R.string.ok_text, null)
                        .show();
                // The timer starts only after the alert was shown; if building or showing it
                // throws, the exception is printed and the timer is not started.
                NetworkTimer.startTimer();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
