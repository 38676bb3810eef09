// Stand-in for the Kakao link SDK (not served by any registry): the result of a sent link.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
