/*
 * Receives broadcasts carrying a scheme string in the extra "scheme_info_param" and hands it,
 * through init, to a ShoppingSchemeController subclass whose callbacks are overridden here. Most
 * callbacks ignore their own arguments and pass the raw scheme string to runScheme. runScheme
 * starts IntroBannerActivity with it, choosing flags by whether that activity is already running
 * and whether contents are installed. The login, login-result, payment-callback and card-payment
 * callbacks act directly: they open a login or web screen, forward results by broadcast, or store
 * a result in KcpConstants. The execute callback goes through runSchemeForExecute, which can open
 * a URL or run a script in the current web screen.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsManager;

public class ShoppingSchemeBroadCastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing or empty extra makes the receiver do nothing.
        final String schemeInfoParam = intent.getStringExtra("scheme_info_param");

        if (!TextUtils.isEmpty(schemeInfoParam)) {
            // The callbacks capture the final context and scheme string, so any of them can fall
            // back to relaunching with the unparsed scheme.
            new ShoppingSchemeController() {
                @Override
                public void _moveTab(String index, String url) {
                    // These pass-through callbacks do not use their parsed arguments; the whole
                    // scheme string is replayed through IntroBannerActivity instead.
                    runScheme(context, schemeInfoParam);
                }

                @Override
                public void _searchCategory(CategoryInfoEntity category) {
                    runScheme(context, schemeInfoParam);
                }

                @Override
                public void _search(String keyword) {
                    runScheme(context, schemeInfoParam);
                }

                @Override
                public void _execute(String type, String nextUrl, String script) {
                    runSchemeForExecute(context, schemeInfoParam, type, nextUrl, script);
                }

                @Override
                public void _executeScanQR() {
                    runScheme(context, schemeInfoParam);
                }

                @Override
                public void qLogin(String appPackage, String appKey, String appCode, String sdkVersion, String appSignature,
                                   String nextUrl) {

                    // Stored login info decides the route. With it, the agreement screen opens
                    // directly. Without it, the login URL opens in ShoppingWebActivity flagged
                    // loginFromScheme, carrying the same six caller extras.
                    if (PreferenceLoginManager.getInstance(context).getLoginInfoValue() != null) {
                        Intent intent = new Intent(context, SdkLoginAgreeActivity.class);
                        // A receiver's context is not an activity, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK removes any activities already in
                        // that task, and EXCLUDE_FROM_RECENTS keeps the screen out of the recent
                        // apps list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("appPkg", appPackage);
                        intent.putExtra("appKey", appKey);
                        intent.putExtra("appCode", appCode);
                        intent.putExtra("sdkVersion", sdkVersion);
                        intent.putExtra("callbackUri", nextUrl);
                        intent.putExtra("appSignature", appSignature);
                        context.startActivity(intent);

                    } else {
                        String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                        Intent intent = new Intent(context, ShoppingWebActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("url", loginUrl);
                        intent.putExtra("loginFromScheme", true);
                        intent.putExtra("appPkg", appPackage);
                        intent.putExtra("appKey", appKey);
                        intent.putExtra("appCode", appCode);
                        intent.putExtra("sdkVersion", sdkVersion);
                        intent.putExtra("callbackUri", nextUrl);
                        intent.putExtra("appSignature", appSignature);

                        context.startActivity(intent);
                    }
                }

                @Override
                public void appPay(String appPkg, String appKey, String appCode, String sdkVersion,
                                   String appSignature, String callbackUri, String orderNo, String params,
                                   String sign) {
                    runScheme(context, schemeInfoParam);
                }

                @Override
                public void appLoginResult(String key, String nextUrl, String nationCode) {
                    // Acts only when the nation derived from nextUrl equals the stored service
                    // nation; otherwise the login result is dropped.
                    if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.getTargetNation(context,
                            nextUrl)) {
                        Intent intent = new Intent(context, ShoppingWebActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing ShoppingWebActivity to the
                        // front and delivers the intent to it instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("Login_with_App");
                        // setPackage limits delivery of the "Login_with_App" broadcast to
                        // receivers in this app.
                        broadcastIntent.setPackage(context.getPackageName());
                        broadcastIntent.putExtra("key", key);
                        broadcastIntent.putExtra("nextUrl", nextUrl);
                        broadcastIntent.putExtra("nationCode", nationCode);
                        context.sendBroadcast(broadcastIntent);
                    }
                }

                @Override
                public void appPaymentCallback(String payResult) {
                    // Handled only for the SG service nation; for any other nation the payment
                    // result is ignored.
                    if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
                        // The result goes to the cart screen when it is on top, otherwise to the
                        // web screen. The PAY_LAH_CALL_BACK broadcast is sent in both cases.
                        boolean isTopActivity = AppUtils.isTopActivityRunning(context, context.getPackageName(), CartActivity.class.getName());
                        if (isTopActivity) {
                            Intent intent = new Intent(context, CartActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("payResult", payResult);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ShoppingWebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("payResult", payResult);
                            context.startActivity(intent);
                        }

                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("PAY_LAH_CALL_BACK");
                        broadcastIntent.putExtra("payResult", payResult);
                        context.sendBroadcast(broadcastIntent);
                    }
                }

                @Override
                public void kcpCardPay(Uri uri_result) {
                    // Starts nothing. It only marks KcpConstants and keeps the result URI there
                    // for code that reads it later, and only when US is among the target nations.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        KcpConstants kcpConstants = KcpConstants.getInstance();
                        kcpConstants.b_type = true;
                        kcpConstants.m_uriResult = uri_result;
                    }
                }

                @Override
                public void kakaoLink(String nextUrl) {
                    runScheme(context, schemeInfoParam);
                }

            }.init(schemeInfoParam);
        }

    }

    /**
     * Asks AppUtils whether IntroBannerActivity is the base activity of a task of this package.
     */
    private boolean isMainActivityRunning(Context context) {
        return AppUtils.isBaseActivityRunning(context, context.getPackageName(), IntroBannerActivity.class.getName());
    }

    /**
     * Only the "keep" type with the main screen running is handled in place; any other type, or a
     * main screen not running, falls back to runScheme. With a nextUrl, the URL opens in a new
     * task, except that the package net.sytador.shopping4pad.sg first requires the URL's nation to
     * match the service nation. Without a nextUrl, a non-empty script runs only when the current
     * activity is a ShoppingWebActivity; otherwise nothing happens.
     */
    private void runSchemeForExecute(Context context, String schemeParam, String type, String nextUrl, String script) {
        if (isMainActivityRunning(context)) {
            if ("keep".equalsIgnoreCase(type)) {
                //메인화면 실행
                if (!TextUtils.isEmpty(nextUrl)) {
                    //웹창으로 열경우 국가구분
                    if (context.getPackageName().equals("net.sytador.shopping4pad.sg")) {
                        if (ServiceNationType.getTargetNation(context, nextUrl)
                                == DefaultDataManager.getInstance(context).getServiceNationType(context)) {
                            AppUtils.startActivityWithUrlFromSchemeWithNewTask(context, nextUrl, script);
                        } else {
                            runScheme(context, schemeParam);
                        }

                    } else {
                        AppUtils.startActivityWithUrlFromSchemeWithNewTask(context, nextUrl, script);
                    }

                } else {
                    if (!TextUtils.isEmpty(script)) {
                        if (CommApplication.getCurrentActivity() != null) {
                            Activity currentActivity = CommApplication.getCurrentActivity();
                            if (currentActivity instanceof ShoppingWebActivity) {
                                ((ShoppingWebActivity) currentActivity).executeSchemeScript(script);
                            }
                        }
                    }
                }

            } else {
                runScheme(context, schemeParam);
            }
        } else {
            // 메인 실행
            runScheme(context, schemeParam);
        }
    }

    /**
     * Three launch routes for IntroBannerActivity, all carrying the scheme string under the same
     * extra; an empty scheme starts nothing.
     */
    private void runScheme(Context context, String schemeParam) {
        Intent intent;
        if (!TextUtils.isEmpty(schemeParam)) {
            if (isMainActivityRunning(context)) {
                // Main screen running: CLEAR_TOP with SINGLE_TOP removes activities above the
                // existing IntroBannerActivity and hands it the new intent.
                intent = new Intent(context, IntroBannerActivity.class);
                intent.putExtra("scheme_info_param", schemeParam);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } else {
                // Not running but contents installed: start fresh in a new task that stays out of
                // the recent apps list.
                boolean contestsInstalled = ContentsManager.getInstance().isContestsInstalled();
                if (contestsInstalled) {
                    intent = new Intent(context, IntroBannerActivity.class);
                    intent.putExtra("scheme_info_param", schemeParam);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                } else {
                    // Not running and contents not installed: the same CLEAR_TOP and SINGLE_TOP
                    // pair as the running case, plus FLAG_FROM_BACKGROUND, without the recents
                    // exclusion.
                    intent = new Intent(context, IntroBannerActivity.class);
                    intent.putExtra("scheme_info_param", schemeParam);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);
                }
            }
        }
    }

}
