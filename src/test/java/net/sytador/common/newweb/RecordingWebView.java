package net.sytador.common.newweb;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test shadow of WebView that keeps, in order, every url and script the app loads, and the
 * WebView it last loaded into (also those the app makes off screen, such as the logout page's).
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    static final List<String> loads = new ArrayList<>();
    static WebView last;

    @RealObject
    private WebView self;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        loads.add(url);
        last = self;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        loads.add(url);
        last = self;
    }

    /** The last url or script loaded that holds all the given parts, or null. */
    static String find(String... parts) {
        for (int i = loads.size() - 1; i >= 0; i--) {
            boolean all = true;
            for (String p : parts) all &= loads.get(i).contains(p);
            if (all) return loads.get(i);
        }
        return null;
    }
}
