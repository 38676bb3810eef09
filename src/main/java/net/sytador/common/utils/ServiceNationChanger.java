/*
 * Switches the app's service nation and then reconciles the login state for it, reporting the
 * outcome to subclass hooks. For a logged-in user, initiateChangeNation first fetches the nations
 * the account has joined. changeNationObservable then stores the new nation, reinitialises
 * app-wide helpers and runs one login or logout step inside an RxJava Observable. The Observable
 * emits one of two codes or just completes, and any error, including the 10-second timeout, goes
 * to onTimeOut.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.LoginLogOutWebHolder;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetCustomJoinedNationList;
import net.sytador.qlibrary.utils.UriHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class ServiceNationChanger {
    private Context mContext;

    /**
     * Codes emitted by the Observable and matched in onNext to choose the completion hook.
     */
    private static final int LOGIN_FINISHED = 0;
    private static final int LOGOUT_FINISHED = 1;

    public ServiceNationChanger(Context context) {
        this.mContext = context;
    }

    /**
     * Does nothing for an empty code or when canChangeNation refuses; for a logged-in user the
     * change waits for the joined-nation request, and a null response drops it.
     */
    public void initiateChangeNation(String nationCode) {
        if (!TextUtils.isEmpty(nationCode) && ServiceNationType.canChangeNation(mContext, nationCode)) {
            if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
                GetCustomJoinedNationList.getInstance(mContext).request(userCustomJoinedNationData -> {
                    if (userCustomJoinedNationData != null) {
                        List<UserCustomJoinedNationData.NationData> sellerNations = userCustomJoinedNationData.getNationList();
                        changeNationObservable(ServiceNationType.get(nationCode), sellerNations);
                    }
                });
            } else {
                changeNationObservable(ServiceNationType.get(nationCode), null);
            }
        }
    }

    public void changeNationObservable(final ServiceNationType targetNationCode, List<UserCustomJoinedNationData.NationData> relatedNationList) {
        if (targetNationCode != null) {
            // Login state and current nation are captured before the target is stored, so the
            // later steps use the pre-switch nation as the source.
            final boolean isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();

            final ServiceNationType currentNationCode = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            DefaultDataManager.getInstance(mContext).setServiceNationType(targetNationCode);

            // Runs from the AppInitializer callback, after the stored nation was switched, so the
            // push, nation and currency helpers are rebuilt for the target.
            AppInitializer.newInstance(mContext, () -> {
                AppInitializer.getInstance(CommApplication.sAppContext).initPushService(CommApplication.sAppContext);
                SytadorPushServiceRegister.getInstance().registration();

                NationHashMap.newInstance();
                CurrencyDataHelper.newInstance();

                onApplicationReady();

                Observable.create(subscriber -> {
                    if (isLogin) {
                        if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                            subscriber.onNext(LOGIN_FINISHED);
                        } else {
                            // If the target is among the account's joined nations, a related login
                            // from the source nation runs and the web controller is reinitialised
                            // before signalling. Otherwise the user is logged out, the subclass
                            // gets a login URL built from the source nation's stored credentials,
                            // and the stream completes with no value.
                            if (isRelatedSelectedApp(targetNationCode.name(), relatedNationList)) {
                                new LoginLogOutWebHolder(mContext) {
                                    @Override
                                    protected void actionFinished() {
                                        CommWebViewHolder.initWebController(ServiceNationChanger.this.mContext, true, true);
                                        subscriber.onNext(LOGIN_FINISHED);
                                    }
                                }.relatedLogin(currentNationCode.name());
                            } else {
                                String unRelatedLoginUrl = getUnRelatedLoginUrl(currentNationCode.name());

                                AppUtils.appLogOut(mContext);

                                onUnRelatedLoginUrl(unRelatedLoginUrl);
                                subscriber.onCompleted();
                            }
                        }
                    } else {
                        // A logged-out user still goes through the web logout before the app-level
                        // logout.
                        new LoginLogOutWebHolder(mContext) {
                            @Override
                            protected void actionFinished() {
                                AppUtils.appLogOut(ServiceNationChanger.this.mContext);
                                subscriber.onNext(LOGOUT_FINISHED);
                            }
                        }.logOut();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .timeout(10, TimeUnit.SECONDS)
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                unsubscribe();
                            }

                            // Any error, not only the timeout, is reported through onTimeOut.
                            @Override
                            public void onError(Throwable e) {
                                onTimeOut();
                                unsubscribe();
                            }

                            @Override
                            public void onNext(Object value) {
                                // Emitted ints are boxed, so equals matches by value; calling
                                // onCompleted here unsubscribes after the first value, which also
                                // cancels the pending timeout.
                                if (value.equals(LOGIN_FINISHED)) {
                                    onCompleteRelatedLogin();
                                } else if (value.equals(LOGOUT_FINISHED)) {
                                    onCompleteLogOut();
                                }
                                onCompleted();
                            }
                        });
            });
        }
    }

    /**
     * Exact match against each joined nation's code; a null or empty list gives false.
     */
    private boolean isRelatedSelectedApp(String nationCode, List<UserCustomJoinedNationData.NationData> relatedNationList) {
        if (!TextUtils.isEmpty(nationCode) && relatedNationList != null && relatedNationList.size() > 0) {
            for (UserCustomJoinedNationData.NationData nationData : relatedNationList) {
                if (nationData.getNationCode().equals(nationCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the login URL on the web site base with the source nation's stored key value and user
     * name, its nation code and isRelatedLogin=N.
     */
    private String getUnRelatedLoginUrl(String nationCode) {
        String keyValue = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginKeyValue(mContext, nationCode);
        String userNm = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginInfoValue(mContext, nationCode).getUserName();

        String targetNationLink = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx";
        UriHelper uriHelper = new UriHelper(targetNationLink);
        uriHelper.addParameter("key_value", keyValue, true);
        uriHelper.addParameter("cust_nm", userNm, true);
        uriHelper.addParameter("request_nation_cd", nationCode, true);
        uriHelper.addParameter("isRelatedLogin", "N", true);

        return uriHelper.getUri().toString();
    }


    /**
     * Fires after reinitialisation and before any of the other hooks.
     */
    protected abstract void onApplicationReady();

    protected abstract void onCompleteRelatedLogin();

    protected abstract void onUnRelatedLoginUrl(String targetNationUrl);

    protected abstract void onCompleteLogOut();

    protected abstract void onTimeOut();
}
