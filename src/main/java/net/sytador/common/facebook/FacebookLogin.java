/*
 * Starts a Facebook login that asks for public_profile and email. On success it uses the login's
 * token to request the user's id, name, email, gender and ids_for_business from the Graph API,
 * then passes those fields and the token string to the listener. The SDK learns the login result
 * only through onActivityResult, so the host activity must forward its results there. A cancel, an
 * error or a failed profile request is only logged.
 */
package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login through the Facebook SDK. After a successful login the user's profile is read
 * from the Graph API and handed to the listener; a cancelled or failed login reports nothing.
 */
public class FacebookLogin {

    private static final String TAG = "FacebookLogin";

    private final Activity mActivity;
    private final LoginCompleteListener mListener;
    private final CallbackManager mCallbackManager;

    public FacebookLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        mCallbackManager = CallbackManager.Factory.create();

        // The callback is registered on the shared LoginManager with this instance's
        // CallbackManager, so results arrive only through this object's onActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile can be fetched only after a successful login, because the request
                // needs the new access token.
                requestProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "login failed", error);
            }
        });
    }

    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Passes the Facebook login screen's result on to the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void requestProfile(final AccessToken accessToken) {
        // A null object means the request failed, and the listener is then not called.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            if (object == null) {
                Log.w(TAG, "profile request failed: " + response);
                return;
            }
            // optString returns "" for any field the response lacks, such as a missing email.
            mListener.onLoginComplete(object.optString("id"), object.optString("email"), object.optString("name"),
                    object.optString("gender"), getBusinessIds(object), accessToken.getToken());
        });
        Bundle parameters = new Bundle();
        // Graph returns only the fields listed here.
        parameters.putString("fields", "id,name,email,gender,ids_for_business");
        request.setParameters(parameters);
        // The listener is called later from the request callback, not before requestProfile
        // returns.
        request.executeAsync();
    }

    /**
     * The user's ids in the business's other apps, from the ids_for_business edge.
     */
    private static String getBusinessIds(JSONObject profile) {
        JSONObject idsForBusiness = profile.optJSONObject("ids_for_business");
        // A missing edge or a missing data array gives an empty string.
        JSONArray data = idsForBusiness != null ? idsForBusiness.optJSONArray("data") : null;
        if (data == null) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        // Entries without an id are skipped, and commas go only between ids. For example, data
        // [{id:a},{},{id:b}] gives "a,b".
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.optJSONObject(i);
            if (entry != null && entry.has("id")) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(entry.optString("id"));
            }
        }
        return ids.toString();
    }
}
