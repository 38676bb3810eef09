package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BiometricTotalConfig {
    @SerializedName("biometricsDeviceEnabled")
    private boolean biometricsDeviceEnabled = false; // 디바이스가 생체 인증을 지원하는 디바이스인지 아닌지
    @SerializedName("biometricsRegistered")
    private boolean biometricsRegistered = false; // 지문등록이 된 상태인지
    @SerializedName("biometricsAllowed")
    private boolean biometricsAllowed = false; // 생체인증 권한이 계정에 등록되어 있는 상태인지 아닌지
    @SerializedName("authData")
    private HashMap<String, Boolean> authData = new HashMap<>(); // password를 서버로 부터 받았는지 아닌지를 판단하여, 있으면 saved state
    /**
     * Serialised as "authDataWithoutBiometric", which differs from the field name.
     */
    @SerializedName("authDataWithoutBiometric")
    private HashMap<String, Boolean> nonBiometricAuthData = new HashMap<>(); // password를 서버로 부터 받았는지 아닌지를 판단하여, 있으면 saved state

    public void setBiometricsDeviceEnabled(boolean biometricsDeviceEnabled) {
        this.biometricsDeviceEnabled = biometricsDeviceEnabled;
    }

    public void setBiometricsRegistered(boolean biometricsRegistered) {
        this.biometricsRegistered = biometricsRegistered;
    }

    public void setBiometricsAllowed(boolean biometricsAllowed) {
        this.biometricsAllowed = biometricsAllowed;
    }

    /**
     * Stores the caller's map itself, so later changes to it show up here; null is accepted.
     */
    public void setAuthData(HashMap<String, Boolean> authData) {
        this.authData = authData;
    }

    public void setNonBiometricAuthData(HashMap<String, Boolean> nonBiometricAuthData) {
        this.nonBiometricAuthData = nonBiometricAuthData;
    }

}
