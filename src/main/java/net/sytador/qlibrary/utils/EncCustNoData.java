package net.sytador.qlibrary.utils;

import com.google.gson.annotations.SerializedName;

/**
 * The customer number encrypted by QKeyStoreManager, together with the IV needed to decrypt it.
 */
public class EncCustNoData {
    @SerializedName("custNo")
    private String custNo;
    @SerializedName("ivSpec")
    private String ivSpec;

    public EncCustNoData(String custNo, String ivSpec) {
        this.custNo = custNo;
        this.ivSpec = ivSpec;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getIvSpec() {
        return ivSpec;
    }
}
