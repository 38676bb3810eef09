/*
 * Builds a deep-link URI that opens a country-specific app at the host "execute". It carries an
 * optional type=Qbox parameter and a url parameter holding a login page path plus the account key
 * and name. getTargetHost picks the scheme from the country code, and getTargetUrl builds the
 * inner path.
 */
package net.sytador.common.utils;

import net.sytador.qlibrary.utils.UriHelper;

public class RelatedLoginHelper {

    /**
     *
     * @param isQBox
     *          사용자 계정 타입 구분.
     * @param countryCode
     *          연동로그인 : 접속할 대상 국가 Scheme
     * @param aesCustNum
     *          연동로그인 : 접속할 계정
     * @param custName
     *          연동로그인 : 계정 이름
     */
    public String getLoginScheme(boolean isQBox, String countryCode, String aesCustNum, String custName) {
        String parameter = "";


        // 접속할 대상 국가 Scheme
        parameter += getTargetHost(countryCode);
        parameter += "execute";
        UriHelper uriHelper = new UriHelper(parameter);
        if (isQBox) {
            uriHelper.addParameter("type", "Qbox", true);
        }

        String url = getTargetUrl(aesCustNum, custName); // 접속할 계정
        uriHelper.addParameter("url", url, true);
        parameter = uriHelper.getUri().toString();

        return parameter;
    }

    private String getTargetUrl(String keyValue, String custName) {

        String parameter = "";
        // Values are concatenated as given; a null becomes the text "null".
        parameter = "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx?key_value=" + keyValue;
        parameter = parameter + "&cust_nm=" + custName;

        return parameter;
    }


    private String getTargetHost(String nation) {
        String host = "";

        if ("jp".equalsIgnoreCase(nation))
            host = "qoo10jp://";
        else if ("my".equalsIgnoreCase(nation))
            host = "qoo10my://";
        else if ("id".equalsIgnoreCase(nation))
            host = "qoo10id://";
        else if ("us".equalsIgnoreCase(nation))
            host = "qoo10hub://";
        else if ("hk".equalsIgnoreCase(nation))
            host = "qoo10hk://";
        else if ("cn".equalsIgnoreCase(nation))
            host = "qoo10cn://";
        else if("m18".equalsIgnoreCase(nation))
            host = "m18://";
        else
            host = "qoo10sg://";

        return host;
    }
}
