package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in through Google Play services. The account chosen on Google's sign-in screen is
 * handed to the listener; a cancelled or failed sign-in reports nothing.
 */
public class GoogleLogin {

    private static final String TAG = "GoogleLogin";
    public static final int RC_SIGN_IN = 9001;

    private Activity mActivity;
    private LoginCompleteListener mListener;
    private final GoogleSignInClient mClient;

    public GoogleLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        mClient = GoogleSignIn.getClient(activity, getOptions());
    }

    /**
     * For signing out only.
     */
    public GoogleLogin(Context context) {
        mClient = GoogleSignIn.getClient(context, getOptions());
    }

    private static GoogleSignInOptions getOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();
    }

    /**
     * Opens Google's sign-in screen; its result comes back to the activity under RC_SIGN_IN.
     */
    public void signIn() {
        mActivity.startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!task.isSuccessful()) {
            Log.w(TAG, "sign-in failed", task.getException());
            return;
        }
        if (mListener == null) {
            return;
        }
        GoogleSignInAccount account = task.getResult();
        // Google gives no gender, and no ids in other apps.
        mListener.onLoginComplete(account.getId(), account.getEmail(), account.getDisplayName(), "", "", account.getIdToken());
    }

    public void signOut() {
        mClient.signOut();
    }

    /**
     * Lets go of the activity when it is destroyed; a sign-in result arriving later is dropped.
     */
    public void disconnectGoogleApi() {
        mActivity = null;
        mListener = null;
    }
}
