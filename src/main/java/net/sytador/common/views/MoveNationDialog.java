/*
 * Shows a confirmation dialog for switching the service nation, then runs the switch and reports
 * the outcome through three abstract callbacks. The constructor reads the current nation once and
 * builds the dialog message from it and the target code. Show() displays the dialog. Pressing OK
 * starts a ServiceNationChanger behind a loading dialog, and each of its handled results ends in
 * either onMove() or requestRelateLogin(). Cancel calls onCancel() only.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.ServiceNationChanger;
import net.sytador.common.utils.database.DefaultDataManager;

public abstract class MoveNationDialog {

    private Context mContext;
    private MoveNationDialogBuilder mBuilder;
    private AlertDialog mDialog;

    private String mMoveNationCode;
    private String mCurrentNationCode;

    /**
     * The two nation codes must be stored before init(), because the inner builder reads them in
     * its constructor to format the message. The current code is the enum constant name of the
     * stored service nation, taken once at construction.
     */
    public MoveNationDialog(Context context, String moveNationCode) {
        mContext = context;
        mMoveNationCode = moveNationCode;
        mCurrentNationCode = DefaultDataManager.getInstance(context).getServiceNationType(context).name();
        init();
    }

    private void init() {
        mBuilder = new MoveNationDialogBuilder(mContext);
    }

    public void show() {
        if (mBuilder != null) {
            // AlertDialog.Builder.show() creates and displays the dialog, so its message view
            // exists by the time it is looked up below.
            mDialog = mBuilder.show();
            // Set message to the center
            TextView messageTextview = (TextView) mDialog.findViewById(android.R.id.message);
            messageTextview.setGravity(Gravity.CENTER);
            mDialog.show();
        }
    }

    /**
     * Does nothing if show() was never called, since mDialog is only assigned there.
     */
    public void disMiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The loading dialog is shared by every callback below, so each handled outcome dismisses it
     * before handing control to the subclass.
     */
    private void changeNation() {
        final CommLoadingDialog loadingDialog = new CommLoadingDialog(mContext);
        loadingDialog.show();

        ServiceNationChanger changeNation = new ServiceNationChanger(mContext) {

            @Override
            protected void onCompleteRelatedLogin() {
                loadingDialog.dismiss();
                onMove();
            }

            @Override
            protected void onUnRelatedLoginUrl(String urlStr) {
                loadingDialog.dismiss();
                requestRelateLogin(urlStr);
            }

            @Override
            protected void onCompleteLogOut() {
                loadingDialog.dismiss();
                onMove();
            }

            // A timeout is treated like success: the subclass still gets onMove().
            @Override
            protected void onTimeOut() {
                loadingDialog.dismiss();
                onMove();
            }

            @Override
            protected void onApplicationReady() {
            }
        };

        changeNation.initiateChangeNation(mMoveNationCode);
    }

    /**
     * Maps the codes SG, ID, MY and US, ignoring case, to their localized nation names. Any other
     * code is returned unchanged, for example "jp" stays "jp", and null also comes back as null.
     */
    private String getResource(String code) {
        if ("SG".equalsIgnoreCase(code)) {
            code = mContext.getResources().getString(R.string.nation_sg);
        } else if ("ID".equalsIgnoreCase(code)) {
            code = mContext.getResources().getString(R.string.nation_id);
        } else if ("MY".equalsIgnoreCase(code)) {
            code = mContext.getResources().getString(R.string.nation_my);
        } else if ("US".equalsIgnoreCase(code)) {
            code = mContext.getResources().getString(R.string.nation_us);
        }
        return code;
    }

    public abstract void onMove();

    public abstract void requestRelateLogin(String urlStr);

    public abstract void onCancel();

    /**
     * An inner class, not a static one, so it can read the outer dialog's codes and context and
     * route button presses to the outer callbacks.
     */
    public class MoveNationDialogBuilder extends AlertDialog.Builder {

        public MoveNationDialogBuilder(Context context) {
            super(context);

            String originalMessage = String.format(mContext.getString(R.string.move_nation_dialog_msg),
                    getResource(mCurrentNationCode), getResource(mMoveNationCode));
            // In developer mode the raw target code is appended on a new line, for example
            // "…message…\nMY".
            String message = DefaultDataManager.getInstance(mContext).isDeveloperMode() ? originalMessage + "\n" + mMoveNationCode : originalMessage;
            setMessage(message);
            setNegativeButton(R.string.cancel_text, (dialog, which) -> MoveNationDialog.this.onCancel());
            setPositiveButton(R.string.ok_text, (dialog, which) -> MoveNationDialog.this.changeNation());

        }
    }
}
