/*
 * Process-wide store for the emulated card's state, and the handler for every command the HCE
 * service relays while the manager is switched on. A caller stores the e-ticket code with
 * setSendData and calls on(). processCommand then answers the exact SELECT for CARD_AID with that
 * code followed by SELECT_OK_SW. A "QE" frame is split into command and body, passed to the
 * callback, and answered with RETURN_OK_SW. Any other input is reported as UNKNOWN_CMD and
 * answered with UNKNOWN_CMD_SW. The listener is held through a weak reference, so events are
 * dropped once it has been collected.
 */
package net.sytador.qlibrary.nfc.emulation;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import net.sytador.qlibrary.nfc.Qoo10NFC;

import static net.sytador.qlibrary.nfc.Qoo10NFC.*;

public class NFCCardEmulationManager {

    public static final String TAG = "Qoo10NFCCardManager";

    /**
     * Created lazily by getInstance; the constructor is private, so the service and the app share
     * one instance and its send data.
     */
    private static NFCCardEmulationManager _sCardManager = null;

    /**
     * Read by NfcHceService before every command; while false the service answers UNKNOWN_CMD_SW
     * without calling processCommand.
     */
    private boolean mOnOff = false;

    private Qoo10NFC.Type mCurruentSendType;
    private String mCurrentSendData = "";

    /**
     * Each use re-checks get(), because the referent can vanish at any time once the listener is
     * no longer held elsewhere.
     */
    private WeakReference<NFCCardEventCallback> mCallback;

    public static NFCCardEmulationManager getInstance() {
        if(_sCardManager == null) {
            synchronized (NFCCardEmulationManager.class) {
                if(_sCardManager == null) {
                    _sCardManager = new NFCCardEmulationManager();
                }
            }
        }
        return _sCardManager;
    }

    private NFCCardEmulationManager() {}

    public void setNFCCardEventCallback(NFCCardEventCallback callback) {
        this.mCallback = new WeakReference<>(callback);
    }

    public byte[] processCommand(byte[] commandApdu) {
        // The expected SELECT is rebuilt and compared as a whole array, so a command carrying any
        // extra byte, such as a trailing Le, does not match and falls through.
        byte[]selectData = BuildSelectData(SELECT_ETICKET_CODE_HEADER, CARD_AID);
        if (Arrays.equals(selectData, commandApdu)) {
            String data = mCurrentSendData;
            if(TextUtils.isEmpty(data)) {
                data = "";
            }

            // Default-charset bytes of the code, followed by 90 00; the reader strips those last
            // two bytes to recover the code. With no data set, only the status word is sent.
            byte[]byte_data = data.getBytes();
            Log.i(TAG, "Sending E-Ticket code: " + data);
            if (this.mCallback != null && this.mCallback.get() != null) {
                this.mCallback.get().onSendInfo(data);
            }
            return ConcatArrays(byte_data, SELECT_OK_SW);

        } else if (isEticketTypeHeader(commandApdu)) {
            String command = this.getCommand(commandApdu);
            if (!TextUtils.isEmpty(command)) {
                String body = this.getBody(commandApdu);
                if (this.mCallback != null && this.mCallback.get() != null) {
                    this.mCallback.get().onReceivedData(command, body);
                    return RETURN_OK_SW;
                }
            }
        }

        // Reached by every unmatched command, and by "QE" frames with no command or no live
        // callback.
        if (this.mCallback != null && this.mCallback.get() != null) {
            this.mCallback.get().onError(Erorr.Card.UNKNOWN_CMD, "알 수 없는 데이터");
        }

        return UNKNOWN_CMD_SW;
    }

    /**
     * on and off both record the type for getCurrentType; only the on/off flag differs between
     * them.
     */
    public void on(Qoo10NFC.Type type) {
        this.mCurruentSendType = type;
        this.mOnOff = true;
    }

    public void off(Qoo10NFC.Type type) {
        this.mCurruentSendType = type;
        this.mOnOff = false;
    }

    public boolean isOn() {
        return this.mOnOff;
    }

    public Qoo10NFC.Type getCurrentType() {
        return this.mCurruentSendType;
    }


    public String getCurrentSendData() {
        return mCurrentSendData;
    }

    public void setSendData(String data) {
        this.mCurrentSendData = data;
    }

    public String getSendData() {
        return mCurrentSendData;
    }


    /**
     * Instance form of the static builder, so callers holding the manager can build the same
     * SELECT it expects.
     */
    public byte[] BuildSelectData(String header, String data) {
        return Qoo10NFC.BuildSelectData(header, data);
    }

    /**
     * The first two bytes are decoded as UTF-8 and compared with "QE". Arrays shorter than two
     * bytes keep header as "" and return false. UTF-8 is always supported, so the catch is not
     * expected to run.
     */
    public static boolean isEticketTypeHeader(byte[]commandApdu) {
        String header = "";
        if (commandApdu.length >= HEADER_SIZE) {
            try {
                header = new String(Subbytes(commandApdu, 0, HEADER_SIZE), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (header.equals(PREFIX_HEADER + PREFIX_ETICKET_HEADER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns bytes 2-4 as text, so "QE000{...}" gives "000". A frame of two bytes or fewer gives
     * "".
     */
    public static String getCommand(byte[] commandApdu) {
        String command = "";

        if (commandApdu.length > HEADER_SIZE) {
            try {
                command = new String(Subbytes(commandApdu, HEADER_SIZE, HEADER_SIZE + COMMAND_SIZE), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return command;
    }

    /**
     * Everything from byte 5 to the end; a frame of exactly five bytes gives "".
     */
    public static String getBody(byte[] commandApdu) {
        String body = "";

        if (commandApdu.length > HEADER_SIZE + COMMAND_SIZE) {
            try {
                body = new String(Subbytes(commandApdu,
                        HEADER_SIZE + COMMAND_SIZE, commandApdu.length), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Called by NfcHceService when the reader link ends, with the reason code Android supplies.
     */
    public void onDeactivated(int reason) {
        if (this.mCallback != null && this.mCallback.get() != null) {
            this.mCallback.get().onDeactivated(reason);
        }
    }

    /**
     * onSendInfo fires after a matching SELECT, onReceivedData for each accepted "QE" frame,
     * onError for unknown input, and onDeactivated when the link ends.
     */
    public interface NFCCardEventCallback {
        void onSendInfo(String data);
        void onReceivedData(String command, String body);
        void onError(Erorr.Card error, String message);
        void onDeactivated(int reason);
    }
}
