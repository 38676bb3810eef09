/*
 * An abstract holder for a sign-out row. The constructor finds the button and wires its click. A
 * click does nothing when the network state is "None". Otherwise it runs a WebLogoutHelper with a
 * loading dialog, and when that helper reports logOutFinished, it calls the subclass's
 * finishedLogOut.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CommLoadingDialog;

public abstract class SignOutHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private Button loginBtn;


    public SignOutHolder(View itemView) {
        super(itemView);

        // The context comes from the item view, and the click handler uses it for the network
        // check, the logout helper and its dialog.
        mContext = itemView.getContext();
        loginBtn = (Button) itemView.findViewById(R.id.side_main_sign_txt);

        btnInit();
    }

    private void btnInit() {

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.getNetworkState(mContext).equals("None")) return;

                // An anonymous subclass forwards the helper's completion callback to this holder's
                // abstract hook.
                WebLogoutHelper helper = new WebLogoutHelper(mContext, new CommLoadingDialog(mContext)) {
                    @Override
                    public void logOutFinished() {
                        finishedLogOut();
                    }
                };
                helper.logout();
            }
        });

    }


    /**
     * Called only from the helper's logOutFinished callback; it is never reached when the network
     * check returns early.
     */
    public abstract void finishedLogOut();

}
