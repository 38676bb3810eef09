/*
 * Persists one customer's encrypted biometric and non-biometric authentication data as JSON in the
 * app's private SharedPreferences, under a single key. Public reads and writes go through readData
 * and writeData: a method loads the whole record, changes one service entry and writes the whole
 * record back, so the last writer wins. Values are encrypted and decrypted through
 * QKeyStoreManager, and each stored KeyValuePair keeps the IV as key and the ciphertext as value.
 * getBiometricTotalConfig also checks device support and enrollment, and it wipes stored biometric
 * data when enrollment is missing or has changed.
 */
package net.sytador.qlibrary.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.qlibrary.utils.EncCustNoData;
import net.sytador.qlibrary.utils.KeyValuePair;
import net.sytador.qlibrary.utils.QKeyStoreManager;

public class BiometricDataManager {

    private static BiometricDataManager sInstance;

    /**
     * The single preference key that holds the whole JSON record; deleteCustData removes the
     * customer by setting it to an empty string.
     */
    private final String DB_KEY = "custBiometricsInfo";

    private Context mContext;
    private SharedPreferences mPref;
    private QKeyStoreManager mKeyStoreManager;

    /**
     * Lazily creates the shared instance; later calls return it unchanged and ignore the Context
     * they pass.
     */
    public static BiometricDataManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new BiometricDataManager(context);

        return sInstance;
    }

    public BiometricDataManager(Context context) {
        mContext = context;
        // The preferences file is named after the package, so instances built directly with this
        // public constructor read and write the same file as the singleton.
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mKeyStoreManager = QKeyStoreManager.getInstance();
    }

    /**
     * Wraps the one record in a one-element list before serializing, so each write replaces
     * whatever was stored with exactly this customer's record. commit() writes synchronously, so
     * the data is persisted when the save methods return.
     */
    private void writeData(CustBiometricsData data) {
        List<CustBiometricsData> arrays = new ArrayList<>();
        arrays.add(data);
        String custJson = new Gson().toJson(arrays);

        if (!TextUtils.isEmpty(custJson)) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DB_KEY, custJson);
            editor.commit();
        }
    }


    /**
     * Falls back to a freshly constructed CustBiometricsList when the key is missing or empty;
     * callers detect that no customer is stored by getData() returning null.
     */
    private CustBiometricsList readData() {
        String custJson = mPref.getString(DB_KEY, "");
        CustBiometricsList custBiometricsList = new CustBiometricsList();

        if (!TextUtils.isEmpty(custJson))
            custBiometricsList = new Gson().fromJson(custJson, CustBiometricsList.class);

        return custBiometricsList;
    }

    /**
     * Decrypts the stored customer number with its saved IV and compares it with custNo; returns
     * false when nothing is stored. custNo must not be null, since equals is called on it.
     */
    public boolean isSameCustNo(String custNo) {
        CustBiometricsList list = readData();
        CustBiometricsData biometricsData = list.getData();

        if (biometricsData != null) {
            EncCustNoData encCustNoData = biometricsData.getEncCustNoData();
            String orgCustNo = mKeyStoreManager.decryptWithSytador(mContext, encCustNoData.getIvSpec(), encCustNoData.getCustNo());
            return custNo.equals(orgCustNo);

        } else {
            return false;
        }
    }

    /**
     * An empty string is treated by readData the same as a missing key.
     */
    public void deleteCustData() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(DB_KEY, "");
        editor.commit();
    }

    /**
     * True only when the service has an entry and that entry's ciphertext is non-empty; an entry
     * whose value is empty counts as absent.
     */
    public boolean contains(String serviceName) {
        CustBiometricsList biometricsList = readData();
        CustBiometricsData biometricsData = biometricsList.getData();
        if (biometricsData != null) {
            return (biometricsData.getAuthDataMap().containsKey(serviceName)
                    && !TextUtils.isEmpty(biometricsData.getAuthDataMap().get(serviceName).getValue()));
        }

        return false;
    }

    /**
     * 생체인증 데이터 로드
     *
     * @param serviceName
     * @return
     */
    public CustBiometricsLoadResult loadBiometricsData(String serviceName) {
        CustBiometricsList biometricsList = readData();
        CustBiometricsData biometricsData = biometricsList.getData();

        if (biometricsData != null) {
            if (biometricsData.getAuthDataMap().containsKey(serviceName)) {

                // An entry with an empty ciphertext fails with its own message, distinct from the
                // missing-entry case; on success the decrypted plaintext is returned in the
                // result.
                if (!TextUtils.isEmpty(biometricsData.getAuthDataMap().get(serviceName).getValue())) {
                    KeyValuePair keyValuePair = biometricsData.getAuthDataMap().get(serviceName);
                    String orgAuthData = mKeyStoreManager.decryptWithSytador(mContext, keyValuePair.getKey(), keyValuePair.getValue());
                    return new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_OK, orgAuthData, "로드 완료", serviceName);
                } else {
                    return new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_FAIL, "저장 된 Key 데이터가 없음", serviceName);
                }
            } else {
                // A missing entry and a missing customer give the same failure message, so callers
                // cannot tell the two apart.
                return new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_FAIL, "해당 식별자로 저장 된 Key 값이 없음", serviceName);
            }

        } else {
            return new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_FAIL, "해당 식별자로 저장 된 Key 값이 없음", serviceName);
        }
    }


    /**
     * 생체인증 데이터 로드 - 비생체 인증용
     *
     * @param serviceName
     * @return
     */
    public CustNonBiometricsLoadResult loadNonBiometricsData(String serviceName) {
        // Below API 18 (JELLY_BEAN_MR2) this returns the not-supported code without reading
        // storage; loadBiometricsData has no such check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new CustNonBiometricsLoadResult(serviceName, "", CustNonBiometricsLoadResult.RETURN_CODE_NOT_SUPPORT_VERSION);
        }
        CustBiometricsList biometricsList = readData();
        CustBiometricsData biometricsData = biometricsList.getData();

        if (biometricsData != null) {
            if (biometricsData.getNonBiometricAuthDataMap().containsKey(serviceName)) {

                if (!TextUtils.isEmpty(biometricsData.getNonBiometricAuthDataMap().get(serviceName).getValue())) {
                    KeyValuePair keyValuePair = biometricsData.getNonBiometricAuthDataMap().get(serviceName);
                    String orgAuthData = mKeyStoreManager.decryptWithSytador(mContext, keyValuePair.getKey(), keyValuePair.getValue());

                    return new CustNonBiometricsLoadResult(serviceName, orgAuthData, CustNonBiometricsLoadResult.RETURN_CODE_SUCCESS);
                } else {
                    // An empty entry, a missing entry and a missing customer all return
                    // RETURN_CODE_FAIL with an empty value; only success carries decrypted data.
                    return new CustNonBiometricsLoadResult(serviceName, "", CustNonBiometricsLoadResult.RETURN_CODE_FAIL);
                }
            } else {
                return new CustNonBiometricsLoadResult(serviceName, "", CustNonBiometricsLoadResult.RETURN_CODE_FAIL);
            }

        } else {
            return new CustNonBiometricsLoadResult(serviceName, "", CustNonBiometricsLoadResult.RETURN_CODE_FAIL);

        }
    }

    /**
     * 생체인증 데이터 저장
     *
     * @param custNo
     * @param serviceName
     * @param authData
     */
    public void saveBiometricsData(String custNo, String serviceName, String authData) {
        // Reads the current record first, so the new entry is merged into it and other services'
        // data is kept.
        CustBiometricsList list = readData();
        CustBiometricsData biometricsData = list.getData();

        // add authData
        if (biometricsData != null) {
            // An existing entry is never overwritten: saving the same serviceName twice keeps the
            // first value, so a caller must delete it before storing a new one. custNo is ignored
            // on this path, and the stored customer number stays as it was.
            if (!biometricsData.getAuthDataMap().containsKey(serviceName)) {
                QKeyStoreManager manager = QKeyStoreManager.getInstance();

                KeyValuePair encAuthData = manager.encryptWithSytador(mContext, authData);

                // If encryption yields null, nothing is written and the call returns silently.
                if (encAuthData != null) {
                    String ivSpec = encAuthData.getKey();
                    biometricsData.addAuthData(serviceName, encAuthData.getValue(), ivSpec);
                    writeData(biometricsData);
                }
            }
        }
        // create cust, authData
        else {
            // 1. crypt custNo
            QKeyStoreManager manager = QKeyStoreManager.getInstance();
            // A new record needs the encrypted customer number first; if that encryption fails,
            // nothing is created.
            KeyValuePair encCustNo = manager.encryptWithSytador(mContext, custNo);

            if (encCustNo != null) {
                String ivSpec = encCustNo.getKey();
                String encryptedCustNo = encCustNo.getValue();
                EncCustNoData encCustNoData = new EncCustNoData(encryptedCustNo, ivSpec);

                // 2. create cust
                biometricsData = new CustBiometricsData(encCustNoData);

                // 3. crypt authData
                KeyValuePair encAuthData = manager.encryptWithSytador(mContext, authData);

                // If encrypting authData fails, the freshly built record is dropped unsaved, so
                // storage still holds no customer.
                if (encAuthData != null) {
                    // 4. add authData
                    ivSpec = encAuthData.getKey();
                    biometricsData.addAuthData(serviceName, encAuthData.getValue(), ivSpec);
                    // 5. save cust authData ( sync )
                    writeData(biometricsData);
                }
            }
        }
    }

    /**
     * 생체인증 데이터 저장 - 비생체 인증용
     *
     * @param custNo
     * @param serviceName
     * @param authData
     */
    public void saveNonBiometricsData(String custNo, String serviceName, String authData) {
        // Follows the same merge, no-overwrite and failure rules as saveBiometricsData, applied to
        // the non-biometric map.
        CustBiometricsList list = readData();
        CustBiometricsData biometricsData = list.getData();

        // add authData
        if (biometricsData != null) {
            if (!biometricsData.getNonBiometricAuthDataMap().containsKey(serviceName)) {
                QKeyStoreManager manager = QKeyStoreManager.getInstance();

                KeyValuePair encAuthData = manager.encryptWithSytador(mContext, authData);

                if (encAuthData != null) {
                    String ivSpec = encAuthData.getKey();
                    biometricsData.addNonBiometricAuthData(serviceName, encAuthData.getValue(), ivSpec);
                    writeData(biometricsData);
                }
            }
        }
        // create cust, authData
        else {
            // 1. crypt custNo
            QKeyStoreManager manager = QKeyStoreManager.getInstance();
            KeyValuePair encCustNo = manager.encryptWithSytador(mContext, custNo);

            if (encCustNo != null) {
                String ivSpec = encCustNo.getKey();
                String encryptedCustNo = encCustNo.getValue();
                EncCustNoData encCustNoData = new EncCustNoData(encryptedCustNo, ivSpec);

                // 2. create cust
                biometricsData = new CustBiometricsData(encCustNoData);

                // 3. crypt authData
                KeyValuePair encAuthData = manager.encryptWithSytador(mContext, authData);

                if (encAuthData != null) {
                    // 4. add authData
                    ivSpec = encAuthData.getKey();
                    biometricsData.addNonBiometricAuthData(serviceName, encAuthData.getValue(), ivSpec);
                    // 5. save cust authData ( sync )
                    writeData(biometricsData);
                }
            }
        }
    }

    /**
     * 생체인증 데이터 저장
     *
     * @param custNo
     * @param serviceName
     * @param encAuthData
     */
    public void saveBiometricsEncData(String custNo, String serviceName, KeyValuePair encAuthData) {
        // Stores an already encrypted pair as given (key as IV, value as ciphertext) without
        // encrypting it again; only a new customer's number is encrypted here.
        CustBiometricsList list = readData();
        CustBiometricsData biometricsData = list.getData();

        // add authData
        if (biometricsData != null) {
            // As with the other save methods, an existing entry for serviceName is left untouched
            // and custNo is ignored.
            if (!biometricsData.getAuthDataMap().containsKey(serviceName)) {
                biometricsData.addAuthData(serviceName, encAuthData.getValue(), encAuthData.getKey());

                writeData(biometricsData);
            }
        }
        // create cust, authData
        else {
            // 1. crypt custNo
            QKeyStoreManager manager = QKeyStoreManager.getInstance();
            KeyValuePair encCustNo = manager.encryptWithSytador(mContext, custNo);

            // If the customer number cannot be encrypted, the supplied pair is discarded too and
            // nothing is stored.
            if (encCustNo != null) {
                String ivSpec = encCustNo.getKey();
                String encryptedCustNo = encCustNo.getValue();
                EncCustNoData encCustNoData = new EncCustNoData(encryptedCustNo, ivSpec);

                // 2. create cust
                biometricsData = new CustBiometricsData(encCustNoData);

                // 3. add authData
                biometricsData.addAuthData(serviceName, encAuthData.getValue(), encAuthData.getKey());
                // 4. save cust authData ( sync )
                writeData(biometricsData);
            }
        }
    }

    /**
     * 생체 인증 데이터 삭제
     *
     * @param serviceName
     */
    public void deleteBiometricsData(String serviceName) {
        CustBiometricsList list = readData();
        CustBiometricsData biometricsData = list.getData();

        if (biometricsData != null) {
            // Matching is case-insensitive, so the "all" passed by getBiometricTotalConfig clears
            // every biometric entry here.
            if ("ALL".equalsIgnoreCase(serviceName)) {
                biometricsData.removeAuthData();
            } else {
                biometricsData.removeAuthData(serviceName);
            }

            // The record is written back even when the named service had no entry; when no
            // customer is stored, nothing is written.
            writeData(biometricsData);
        }
    }

    /**
     * 생체 인증 데이터 삭제
     *
     * @param serviceName
     */
    public CustNonBiometricsDeleteResult deleteNonBiometricsData(String serviceName) {
        CustBiometricsList list = readData();
        CustBiometricsData biometricsData = list.getData();

        if (biometricsData != null) {
            if ("ALL".equalsIgnoreCase(serviceName)) {
                biometricsData.removeNonBiometricAuthData();
            } else {
                biometricsData.removeNonBiometricAuthData(serviceName);
            }

            writeData(biometricsData);

            // Success means only that a customer record existed, not that serviceName had an entry
            // to remove.
            return new CustNonBiometricsDeleteResult(serviceName, CustNonBiometricsDeleteResult.RETURN_CODE_SUCCESS);
        } else {
            return new CustNonBiometricsDeleteResult(serviceName, CustNonBiometricsDeleteResult.RETURN_CODE_FAIL);
        }
    }
    
    /**
     * 현재 Device 및 서비스 별 생체인증 설정 상태
     *
     * @return
     */
    public BiometricTotalConfig getBiometricTotalConfig() {
        BiometricTotalConfig biometricTotalConfig = new BiometricTotalConfig();

        // Both hardware and SDK support are required; if either is missing, the config keeps its
        // constructed defaults and stored data is left alone.
        boolean isDeviceEnabled = BiometricUtils.isHardwareSupported(mContext) && BiometricUtils.isSdkVersionSupported();

        if (isDeviceEnabled) {
            biometricTotalConfig.setBiometricsDeviceEnabled(true);

            boolean isBiometricsRegistered = BiometricUtils.isFingerprintAvailable(mContext);

            if (isBiometricsRegistered) {
                biometricTotalConfig.setBiometricsRegistered(true);

                BiometricManager biometricManager = new BiometricManager(mContext);
                boolean isChangedBiometricAuth = biometricManager.isChangedBiometricAuth();

                // When a change is reported, all biometric entries are cleared and the keystore
                // key sytador_fingerprint is removed. The returned config then shows the device
                // enabled and biometrics registered, but it carries no allowed flag and no service
                // maps.
                if (isChangedBiometricAuth) {
                    BiometricDataManager manager = BiometricDataManager.getInstance(mContext);
                    manager.deleteBiometricsData("all");
                    QKeyStoreManager.getInstance().removeKey("sytador_fingerprint");

                } else {
                    CustBiometricsList biometricsList = readData();
                    CustBiometricsData biometricsData = biometricsList.getData();
                    if (biometricsData != null) {
                        biometricTotalConfig.setBiometricsAllowed(biometricsData.isBiometricsAllowed());

                        Map<String, KeyValuePair> authDataMap = biometricsData.getAuthDataMap();
                        if (authDataMap != null) {
                            HashMap<String, Boolean> biometricsAuthData = new HashMap<>();
                            for (Map.Entry<String, KeyValuePair> entry : authDataMap.entrySet()) {
                                // Each service maps to whether it holds a non-empty ciphertext, so
                                // the encrypted values never leave through the config; for
                                // example, entry A with data and an emptied entry B give {A=true,
                                // B=false}.
                                biometricsAuthData.put(entry.getKey(), !TextUtils.isEmpty(entry.getValue().getValue()));
                            }

                            biometricTotalConfig.setAuthData(biometricsAuthData);
                        }

                        Map<String, KeyValuePair> nonBiometricAuthDataMap = biometricsData.getNonBiometricAuthDataMap();
                        if (nonBiometricAuthDataMap != null) {
                            HashMap<String, Boolean> biometricsAuthData = new HashMap<>();
                            for (Map.Entry<String, KeyValuePair> entry : nonBiometricAuthDataMap.entrySet()) {
                                // The non-biometric entries get the same presence mapping.
                                biometricsAuthData.put(entry.getKey(), !TextUtils.isEmpty(entry.getValue().getValue()));
                            }

                            biometricTotalConfig.setNonBiometricAuthData(biometricsAuthData);
                        }
                    }
                }

            } else {
                // With no enrollment, biometric entries and the key are wiped as well, so later
                // loads report no stored data.
                BiometricDataManager manager = BiometricDataManager.getInstance(mContext);
                manager.deleteBiometricsData("all");
                QKeyStoreManager.getInstance().removeKey("sytador_fingerprint");
            }
        }

        return biometricTotalConfig;
    }
}
