/*
 * Gson-mapped response with a list of nation code and name pairs from ResultList and a country
 * code string from the search_query_info key.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NationInfoList extends JsonBaseObject implements Noticeable {

    @SerializedName("ResultList")
    private ArrayList<NationInfo> nationList;
    public ArrayList<NationInfo> getNationList() {
        return nationList;
    }

    @SerializedName("search_query_info")
    private String countryCode;
    public String getCountryCode() { return countryCode; }


    public static class NationInfo {

        /*
         * 사이트 국가 코드
         */
        @SerializedName("nation_code")
        private String NationCode;
        public String getNationCode(){ return NationCode; }


        /*
         * 국가 이름
         */
        @SerializedName("nation_name")
        private String NationName;
        public String getNationName(){ return NationName; }


        /**
         * Lets code build an entry directly from a code and a name, without going through Gson.
         */
        public NationInfo(String code, String name) {
            this.NationCode = code;
            this.NationName = name;
        }

    }


    /**
     * Noticeable is satisfied with fixed values: no notice is ever reported, and getAppInfo
     * returns null.
     */
    @Override
    public boolean isExistNotice() {
        return false;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return null;
    }
}
