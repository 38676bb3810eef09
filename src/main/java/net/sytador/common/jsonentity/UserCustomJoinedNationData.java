/*
 * Gson reads NationList into a list of NationData, each holding only a nation code; a missing key
 * leaves the list null, and a missing code leaves getNationCode null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The service nations where the signed-in user also has an account.
 */
public class UserCustomJoinedNationData extends JsonBaseObject {

    @SerializedName("NationList")
    private List<NationData> nationList;

    public List<NationData> getNationList() {
        return nationList;
    }

    public static class NationData {
        @SerializedName("NationCode")
        private String nationCode;

        public String getNationCode() {
            return nationCode;
        }
    }
}
