/*
 * Opens a share chooser for a text made of the message, a space and the link. Each installed
 * ACTION_SEND text handler gets an explicit intent with that text. Facebook, Line, Twitter and
 * qpost are held out of the loop and appended afterwards. When Twitter, Facebook or qpost is not
 * installed, an in-app activity takes its place. For one package name on API levels above 22, a
 * plain system chooser with the same text is shown instead.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.ShareFacebookActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.activitys.ShareTwitterActivity;

public class CommShareDialogHelper {

    /**
     * Extra keys read by the in-app fallbacks: the Twitter fallback gets both keys, the Facebook
     * fallback only the link.
     */
    public static final String sMsgKey = "msg";
    public static final String sLinkKey = "link";

    public static void showShoppingShareDialog(Context context, String msg, String link) {
        List<Intent> targetShareIntents = new ArrayList<Intent>();

        Intent basicSendIntent = new Intent(Intent.ACTION_SEND);
        basicSendIntent.setType("text/plain");

        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(basicSendIntent, 0);

        // A null query result shows nothing. An empty list still goes on, because the three
        // Twitter, Facebook and qpost entries are always added.
        if (resInfos == null) {
            return;
        }

        boolean isFacebook = false;
        boolean isLine = false;
        boolean isTwitter = false;
        boolean isQpost = false;

        ArrayList<String> lineClassNames = new ArrayList<String>();

        for (ResolveInfo ri : resInfos) {
            String packageName = ri.activityInfo.packageName;

            if (packageName.equals("com.facebook.katana")) {
                isFacebook = true;
            } else if (packageName.equals("jp.naver.line.android")) {
                isLine = true;
                // Every Line activity found is kept by class name, so each one gets its own
                // explicit entry later.
                lineClassNames.add(ri.activityInfo.name);
            } else if (packageName.equals("com.twitter.android")) {
                isTwitter = true;
            } else if (packageName.equals("net.sytador.qpost")) {
                isQpost = true;
            } else {
                targetShareIntents.add(getTargetIntent(msg + " " + link, packageName, ri.activityInfo.name));
            }
        }

        // line Intent
        if (isLine) {
            for (String className : lineClassNames) {
                targetShareIntents.add(getTargetIntent(msg + " " + link, "jp.naver.line.android", className));
            }
        }

        // twitter Intent
        if (isTwitter) {
            // Twitter, Facebook and qpost are targeted by package only, so the system resolves
            // which of their activities handles the send.
            targetShareIntents.add(getTargetIntent(msg + " " + link, "com.twitter.android"));
        } else {
            // Without the Twitter app, an in-app activity is offered; it receives the message and
            // the link.
            Intent sintent = new Intent(context, ShareTwitterActivity.class);
            sintent.setAction(Intent.ACTION_SEND);
            sintent.putExtra(sMsgKey, msg);
            sintent.putExtra(sLinkKey, link);
            sintent.setType("text/plain");
            targetShareIntents.add(sintent);
        }

        // Facebook Intent
        if (isFacebook) {
            targetShareIntents.add(getTargetIntent(msg + " " + link, "com.facebook.katana"));
        } else {
            Intent arrivalIntent = new Intent(context, ShareFacebookActivity.class);
            arrivalIntent.setAction(Intent.ACTION_SEND);
            // The Facebook fallback receives only the link, not the message.
            arrivalIntent.putExtra(sLinkKey, link);
            arrivalIntent.setType("text/plain");
            targetShareIntents.add(arrivalIntent);
        }

        // qtalk Intent
        if (isQpost) {
            targetShareIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
        } else {
            // The Qtalk fallback gets message and link as one EXTRA_TEXT.
            Intent sendIntent = new Intent(context, ShareQtalkActivity.class);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + link);
            sendIntent.setType("text/plain");
            targetShareIntents.add(sendIntent);
        }
        if(context.getPackageName().equals("net.sytador.shopping4pad.sg") && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + link);

            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));
        }else{
            // After reversing, the last element is the first intent added, and it becomes the
            // chooser's main target. Example: [A, B, Twitter, Facebook, qpost] reversed is [qpost,
            // Facebook, Twitter, B, A]; A is removed as the base and the other four, in that
            // order, become EXTRA_INITIAL_INTENTS. The list is never empty here, since three
            // entries are always added.
            Collections.reverse(targetShareIntents);

            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(targetShareIntents.size() - 1), context.getResources().getString(R.string.share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{
            }));
            context.startActivity(chooserIntent);
        }
    }

    private static Intent getTargetIntent(String msg, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        intent.setType("text/plain");
        intent.setPackage(packageName);

        return intent;
    }

    /**
     * Sets an explicit component so the chooser shows that exact activity, as Line needs for each
     * of its entries.
     */
    private static Intent getTargetIntent(String msg, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        intent.setType("text/plain");
        intent.setClassName(packageName, className);
        intent.setPackage(packageName);
        return intent;
    }
}
