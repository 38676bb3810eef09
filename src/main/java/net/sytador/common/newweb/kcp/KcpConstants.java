/*
 * Process-wide singleton that tracks an ISP card-payment round trip. It holds the result URI
 * returned by the payment app, a progress stage, and a listener that drives the payment web view.
 * The caller stores m_uriResult and then calls checkResult with its own return URL. checkResult
 * first checks isp_res_cd. If the stage is PROGRESS_STAT_IN, checkFrom then splits approval_key
 * into a key and a four-character result code. Depending on that code, the listener either loads a
 * continuation URL or finishes with a message. The URI is cleared at the end, so each result is
 * handled only once.
 */
package net.sytador.common.newweb.kcp;

import android.net.Uri;
import android.util.Log;

public class KcpConstants {

    /**
     * Filled in by the caller before checkResult. It is set back to null at the end of every
     * checkResult call.
     */
    public Uri m_uriResult;

    public boolean b_type = false;

    public static final int PROGRESS_STAT_NOT_START = 1;    // ISP 실행전
    public static final int PROGRESS_STAT_IN = 2;            // ISP 처리중
    public static final int PROGRESS_DONE = 3;                // ISP 인증 완료

    /**
     * Starts at PROGRESS_STAT_NOT_START. checkFrom moves it to PROGRESS_DONE, but nothing in this
     * class sets PROGRESS_STAT_IN, so callers must set it for checkFrom to run.
     */
    public int m_nStat = PROGRESS_STAT_NOT_START;

    private static KcpConstants sInstance;

    private ChangePaymentListener listener;

    /**
     * Created lazily on the first call. The second null check inside the lock stops two racing
     * threads from each creating an instance.
     */
    public static KcpConstants getInstance() {
        if(sInstance == null){
            synchronized (KcpConstants.class) {
                if(sInstance == null) {
                    sInstance = new KcpConstants();
                }
            }
        }
        return sInstance;
    }

    public void checkResult(String appUrl) {
        if(m_uriResult != null)
        {
            String res_cd = "";

            res_cd = m_uriResult.getQueryParameter("isp_res_cd");
            // A missing isp_res_cd is treated as empty, so it takes the cancel branch instead of
            // failing in equals.
            if (res_cd == null) res_cd = "";

            if (res_cd.equals("0000")) {
                Log.d("pay", "[PayDemoActivity] ISP Result = 0000");
                if(listener != null)
                    listener.webviewLoadUrl("https://smpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a="+Uri.encode(m_uriResult.getQueryParameter("a")));
            } else {
                Log.d("pay", "[PayDemoActivity] ISP Result = cancel");

            }
        }

        // 결제 진행 중이면
        if (getInstance().m_nStat == KcpConstants.PROGRESS_STAT_IN)
        {
            // Runs whether or not the isp_res_cd branch above already loaded a URL, so in the
            // in-progress stage both paths may call the listener.
            checkFrom(appUrl);
            b_type = false;
        }

        // Cleared unconditionally so a later call does not act on a stale result.
        m_uriResult = null;
    }

    // ISP 인증 결과(approval_key)를 확인해 결제 페이지를 이어서 로드하거나 결과 메시지를 전달한다.
    private void checkFrom(String appUrl)
    {

        // Any exception thrown while parsing is caught and discarded, leaving m_nStat at whatever
        // value it had reached.
        try {
            KcpConstants global = getInstance();
            if (global.m_uriResult != null)
            {
                // Marked done before parsing, so a following checkResult no longer enters
                // checkFrom.
                global.m_nStat = PROGRESS_DONE;

                String res_cd         = "";
                String result         = "";

                result         = global.m_uriResult.getQueryParameter("approval_key");
                // A missing key, or one of four characters or fewer, is reported to the listener
                // as a payment error.
                if(result == null || result.length() <=4) {
                    if(listener != null)
                        listener.onFinishActivity("ISP 결제 오류");
                }
                // The last four characters are the result code. For "ABCD12340000", res_cd is
                // "0000" and the approval key passed on is "ABCD1234".
                res_cd         = result.substring(result.length() - 4);

                Log.d("pay", "[PayDemoActivity] " + "result=[" + result + "]"
                        + "+res_cd=[" + res_cd + "]"
                );

                // "0000" continues the payment in the web view with appUrl and the stripped key,
                // "3001" is reported as a user cancel, and every other code is reported as another
                // error.
                if (res_cd.equals("0000"))
                {
                    String approval_key = result.substring(0, result.length() - 4);
                    Log.d("pay", "[PayDemoActivity] " + "approval_key=[" + approval_key + "]");
                    if(listener != null)
                        listener.webviewLoadUrl("https://smpay.kcp.co.kr/app.do?ActionResult=app&AppUrl="+appUrl+"&approval_key="+approval_key);

                }
                else if (res_cd.equals("3001"))
                {
                    if(listener != null)
                        listener.onFinishActivity("ISP 결제 사용자 취소");
                } else {
                    if(listener != null)
                        listener.onFinishActivity("ISP 결제 기타 오류");
                }
            }
        } catch (Exception e) {
        }

    }

    public void setChangePaymentListener(ChangePaymentListener listener) {
        this.listener = listener;
    }

    /**
     * webviewLoadUrl asks the host to load a URL in the payment web view, and onFinishActivity
     * asks it to end the flow with a message.
     */
    public interface ChangePaymentListener {

        public void webviewLoadUrl(String _url);
        public void onFinishActivity(String _msg);

    }


}
