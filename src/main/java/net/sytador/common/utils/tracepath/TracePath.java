package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.utils.WebErrorReport;
import net.sytador.qlibrary.Log.Logger;

/**
 * Traces the network route to the host of a page that failed to load (for the error codes listed
 * in the app info) and reports it with the web error details. Each hop is one ping with a growing
 * time-to-live; the router that drops it answers, until the host itself replies.
 */
public class TracePath extends Thread {

    private static final String LOG_DIR_NAME = "TracePath";
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM_PATTERN = Pattern.compile("[Ff]rom ([^\\s:]+)");

    private Context mContext;
    private int mErrorCode;
    private String mDescription;
    private String mFailingUrl;

    public TracePath(Context context, int errorCode, String description, String failingUrl) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mErrorCode = errorCode;
        mDescription = description;
        mFailingUrl = failingUrl;
    }

    @Override
    public void run() {
        String route = trace(getHost(mFailingUrl));
        try {
            String detail = WebErrorReport.getDetailMsg(mContext, mErrorCode, mDescription, mFailingUrl);
            Logger.getInstance().report(false, LOG_DIR_NAME, Log.ERROR, "TracePath : " + mDescription, detail + route, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A url gives its host; anything else is taken as a host name.
     */
    static String getHost(String target) {
        if (!TextUtils.isEmpty(target) && target.contains("://")) {
            return Uri.parse(target).getHost();
        }
        return target;
    }

    /**
     * @return "[Trace Path]" and the host address, then one line per hop: its number and the
     * address that answered, or "*" when none did
     */
    static String trace(String host) {
        StringBuilder builder = new StringBuilder("[Trace Path]\n Host : ").append(host).append("\n");
        if (TextUtils.isEmpty(host)) {
            return builder.toString();
        }

        String hostAddress;
        try {
            hostAddress = InetAddress.getByName(host).getHostAddress();
            builder.append(" Address : ").append(hostAddress).append("\n");
        } catch (Exception e) {
            return builder.append(" Address : lookup failed (").append(e.getMessage()).append(")\n").toString();
        }

        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String hop;
            try {
                hop = pingHop(hostAddress, ttl);
            } catch (Exception e) {
                builder.append(" ping failed (").append(e.getMessage()).append(")\n");
                break;
            }
            builder.append(" ").append(ttl).append("  ").append(hop == null ? "*" : hop).append("\n");
            if (hostAddress.equals(hop)) {
                break;
            }
        }
        return builder.toString();
    }

    /**
     * @return the address that answered a one-second ping with the given time-to-live, or null
     */
    private static String pingHop(String address, int ttl) throws Exception {
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), address)
                .redirectErrorStream(true).start();
        String hop = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = FROM_PATTERN.matcher(line);
                if (hop == null && matcher.find()) {
                    hop = matcher.group(1);
                }
            }
        } finally {
            reader.close();
            process.destroy();
        }
        return hop;
    }
}
