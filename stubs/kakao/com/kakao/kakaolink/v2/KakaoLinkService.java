// Stand-in for the Kakao link SDK (not served by any registry): KakaoTalk sharing is not available
// here, so every send is reported to the callback as a failure.
package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {

    private static final KakaoLinkService sInstance = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return sInstance;
    }

    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        callback.onFailure(new ErrorResult("Kakao link service is not available"));
    }
}
