/*
 * WebViewClient for the KCP payment page that decides which URLs load inside the view and which
 * are handed out. Ordinary http and https pages load in the view. Market links, the vaccine
 * download page and .apk files are sent to url_scheme_intent, as are all non-http schemes. That
 * method passes intent URLs straight to the listener's browser, rewrites the vaccine scheme, and
 * checks whether the card apps are installed, sending the user to the market when they are not.
 * The listener is optional; without it, handed-out URLs are simply consumed.
 */
package net.sytador.common.newweb.kcp;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.web.QooWebClientListener;

public class KcpWebViewClient extends WebViewClient {

    private final String TAG = "KCP_WEB_CLIENT";

    private Context mContext;
    private QooWebClientListener mListener;

    public KcpWebViewClient(Context context) {
        mContext = context;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "[PayDemoActivity] called__shouldOverrideUrlLoading - url=["+url+"]");

        // A null or blank page is consumed, so nothing loads.
        if(url == null || url.equals("about:blank"))
        {
            return true;
        }

        if (url.startsWith("http://")||url.startsWith("https://"))
        {
            //market url, 백신 다운로드 페이지, apk 파일은 외부로 위임
            if(url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") || url.endsWith(".apk"))
            {
                return url_scheme_intent(view, url);
            } else {
                // The URL is loaded into this view explicitly before returning false.
                view.loadUrl(url); //해당 url창을 띄움
                return false;
            }
        }
        else {
            return url_scheme_intent(view, url);
        }
    }

    /**
     * Every path returns true, so the WebView never loads these URLs itself.
     */
    private boolean url_scheme_intent(WebView view, String url){
        Log.d(TAG, "[PayDemoActivity] called__test - url=["+url+"]");

        //intent 형식 url의 경우 chrome등 다른 웹브라우저로 위임
        if(url.startsWith("intent"))
        {
            if(mListener != null)
                mListener.startWebBrowser(url);
            return true;
        }

        if(url.startsWith("ahnlabv3mobileplus"))
        {
            //백신 실행 url을 scheme 형식으로 바꿔 외부브라우저로 열어줌.
            url = "ahnlabv3mobileplus://" + url.substring(19);
            Log.d(TAG, ">> - ahnlabv3mobileplus url=[" + url + "]");
        }
        else if(url.startsWith("mpocket.online.ansimclick"))
        {
            //삼성카드앱이 설치되어 있으면 별도의 처리를 진행하지 않음.
            if(AppUtils.isInstalledApplication(mContext, "kr.co.samsungcard.mpocket") == false)
            {
                // 미설치 시 마켓으로 이동
                Toast.makeText(mContext, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG ).show();
                if(mListener != null)
                    mListener.startMarketBrowser("kr.co.samsungcard.mpocket");
            }

            // Consumed whether or not the card app is installed, so this URL never reaches
            // startWebBrowser.
            return true;
        }
        else if(url.startsWith("ispmobile"))
        {
            //kvp 안심클릭과 svc 모바일카드의 경우 url scheme으로 호출
            if(AppUtils.isInstalledApplication(mContext, "kvp.jjy.MispAndroid320") == false)
            {
                // 미설치 시 마켓으로 이동
                if(mListener != null)
                    mListener.startMarketBrowser("kvp.jjy.MispAndroid320");
                // When the ISP app is installed, control falls through and the URL is handed to
                // the browser below.
                return true;
            }
        }

        // Reached by intent-less schemes, the rewritten vaccine URL, an installed ISP app, and the
        // market, vaccine and .apk links.
        if(mListener != null)
            mListener.startWebBrowser(url);

        return true;
    }


}
