/*
 * Gson list type for customer biometric records; getData returns the first record, or null when
 * the list is empty.
 */
package net.sytador.qlibrary.biometric;

import java.util.ArrayList;

public class CustBiometricsList extends ArrayList<CustBiometricsData> {
    public CustBiometricsData getData() {
        if (size() > 0) {
            return get(0);
        }

        return null;
    }
}
