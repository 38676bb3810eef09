/*
 * Android host card emulation service that forwards each command APDU to the shared
 * NFCCardEmulationManager while that manager is switched on. While it is off, the service answers
 * UNKNOWN_CMD_SW. Deactivation notices go to the same manager, which relays them to its callback.
 */
package net.sytador.qlibrary.nfc.emulation;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import net.sytador.qlibrary.nfc.Qoo10NFC;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NfcHceService extends HostApduService {

    private static final String TAG = "CardService";

    @Override
    public void onDeactivated(int reason) {
        NFCCardEmulationManager.getInstance().onDeactivated(reason);
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        Log.i(TAG, "Received APDU: " + Qoo10NFC.ByteArrayToHexString(commandApdu));
        NFCCardEmulationManager cardManager = NFCCardEmulationManager.getInstance();
        // While off, even the SELECT is refused, so the reader sees status 0000 and reports
        // FAILD_SELECT_INFO.
        if (cardManager != null && cardManager.isOn()) {
            return cardManager.processCommand(commandApdu);
        } else {
            return Qoo10NFC.UNKNOWN_CMD_SW;
        }
    }

}
