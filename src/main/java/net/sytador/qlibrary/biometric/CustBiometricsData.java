/*
 * Holds one customer's stored credentials for Gson: biometric-protected and non-biometric entries
 * keyed by service name, plus an encrypted customer number. biometricsAllowed follows the
 * biometric map. addAuthData sets it, removeAuthData() clears it, and removeAuthData(key)
 * recomputes it from the map size. Each method that writes to a map recreates it first if it is
 * null. equals(Context, String) decrypts the stored customer number through QKeyStoreManager and
 * compares it.
 */
package net.sytador.qlibrary.biometric;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import net.sytador.qlibrary.utils.EncCustNoData;
import net.sytador.qlibrary.utils.KeyValuePair;
import net.sytador.qlibrary.utils.QKeyStoreManager;

public class CustBiometricsData {
    @SerializedName("biometricsAllowed")
    private boolean biometricsAllowed; // 생체인증 권한이 등록되어 있는 상태인지 아닌지

    @SerializedName("authData")
    private Map<String/* serviceName */, KeyValuePair/* key : ivSpec, value : encryptedData */> authDataMap; // key값으로 사용되는 serviceName
    @SerializedName("authDataWithoutBiometric")
    private Map<String/* serviceName */, KeyValuePair/* key : ivSpec, value : encryptedData */> nonBiometricAuthDataMap; // key값으로 사용되는 serviceName
    @SerializedName("encCustNoData")
    private EncCustNoData encCustNoData; // 암호화 한 custNo, 생채인증을 통한 로그인을 할 때 해당 데이터를 복호화 해서, 등록된 custNo인지 확인하고 다르면 생체 인증 권한으로 접근 못하게 함

    /**
     * Leaves encCustNoData null, so equals(Context, String) returns false for such an object.
     */
    public CustBiometricsData() {
        this.authDataMap = new HashMap<>();
        this.nonBiometricAuthDataMap = new HashMap<>();
    }

    public CustBiometricsData(EncCustNoData encCustNoData) {
        this.encCustNoData = encCustNoData;
        this.authDataMap = new HashMap<>();
        this.nonBiometricAuthDataMap = new HashMap<>();
    }

    public void addAuthData(String serviceName, String encryptedData, String ivSpec) {
        // A deserialised object can carry a null map, so the map is created before the put.
        if (null == authDataMap) {
            authDataMap = new HashMap<>();
        }

        // Arguments arrive as (encryptedData, ivSpec) but KeyValuePair takes the IV first. The
        // same key replaces any earlier entry.
        authDataMap.put(serviceName, new KeyValuePair(ivSpec, encryptedData));
        // Adding any biometric entry marks biometrics as allowed, even if the map was empty
        // before.
        biometricsAllowed = true;
    }

    public void addNonBiometricAuthData(String serviceName, String encryptedData, String ivSpec) {
        if (null == nonBiometricAuthDataMap) {
            nonBiometricAuthDataMap = new HashMap<>();
        }

        // Same storage layout as addAuthData, but biometricsAllowed is left untouched.
        nonBiometricAuthDataMap.put(serviceName, new KeyValuePair(ivSpec, encryptedData));
    }

    public void removeAuthData() {
        // A new empty map is assigned instead of clearing the old one, so a map returned earlier
        // by getAuthDataMap keeps its entries.
        this.authDataMap = new HashMap<>();
        biometricsAllowed = false;
    }

    public void removeNonBiometricAuthData() {
        this.nonBiometricAuthDataMap = new HashMap<>();
    }

    /**
     * The argument is used as a map key, matching the serviceName keys from addAuthData. For
     * example, with only "a" stored, removeAuthData("a") empties the map and biometricsAllowed
     * becomes false. Removing an absent key still recomputes the flag.
     */
    public void removeAuthData(String dCustNo) {
        if (null != authDataMap) {
            if (authDataMap.containsKey(dCustNo)) {
                authDataMap.remove(dCustNo);
            }
            biometricsAllowed = authDataMap.size() > 0;
        } else {
            biometricsAllowed = false;
        }
    }

    public void removeNonBiometricAuthData(String dCustNo) {
        // Like the biometric removal, but no flag depends on this map.
        if (null != nonBiometricAuthDataMap && nonBiometricAuthDataMap.containsKey(dCustNo)) {
            nonBiometricAuthDataMap.remove(dCustNo);
        }
    }

    public boolean isBiometricsAllowed() {
        return biometricsAllowed;
    }

    /**
     * Returns the live map. Changes made through it do not update biometricsAllowed.
     */
    public Map<String, KeyValuePair> getAuthDataMap() {
        return authDataMap;
    }

    public Map<String, KeyValuePair> getNonBiometricAuthDataMap() {
        return nonBiometricAuthDataMap;
    }

    /**
     * An overload, not Object.equals. It returns true only when an encrypted number exists and its
     * decrypted value matches savedCustNo exactly.
     */
    public boolean equals(Context context, String savedCustNo) {
        if (null != encCustNoData) {
            String decryptedCustNo = QKeyStoreManager.getInstance().decryptWithSytador(context, encCustNoData.getIvSpec(), encCustNoData.getCustNo());

            return decryptedCustNo.equals(savedCustNo);
        }

        return false;
    }

    public EncCustNoData getEncCustNoData() {
        return encCustNoData;
    }
}
