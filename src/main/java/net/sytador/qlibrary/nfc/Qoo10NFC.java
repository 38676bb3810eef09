/*
 * Shared constants and byte helpers for an NFC e-ticket exchange between a phone emulating a card
 * and a reader talking to it over IsoDep. The reader opens with a SELECT command built by
 * BuildSelectData. Later messages are frames built by BuildReturnData: the two-character "QE"
 * header, a three-character command code, then a body. Hex helpers convert between the hex strings
 * used for constants and the byte arrays sent on the wire. The last two methods report whether the
 * default NFC adapter is enabled and open the system NFC settings screen.
 */
package net.sytador.qlibrary.nfc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;

/**
 *
 * Qoo10 NFC Base Class
 *
 */

public class Qoo10NFC {

    public static final String CHECK_FAILD_CODE                 = "-100";
    public static final String CHECK_SUCCESS_CODE               = "0";

    /**
     * Frame layout used by the emulation side: bytes 0-1 are the header ("QE"), bytes 2-4 the
     * command code, and everything after byte 4 is the body.
     */
    public static final int COMMAND_SIZE                        = 3;
    public static final int HEADER_SIZE                         = 2;

    /**
     * The emulated card appends SELECT_OK_SW after its payload, so the reader checks the last two
     * bytes of a SELECT response. RETURN_OK_SW is sent alone as the reply to a "QE" frame, so
     * there the reader checks the first two bytes.
     */
    public static final byte[] SELECT_OK_SW                     = HexStringToByteArray("9000");
    public static final byte[] RETURN_OK_SW                     = HexStringToByteArray("9001");

    public static final byte[] UNKNOWN_CMD_SW                   = HexStringToByteArray("0000");
    /**
     * The four header bytes of an ISO 7816 SELECT by name; BuildSelectData appends the length byte
     * and the AID after them.
     */
    public static final String SELECT_ETICKET_CODE_HEADER       = "00A40400";
    public static final String CARD_AID                         = "FA99999992";
    public static final String PREFIX_HEADER                    = "Q";
    public static final String PREFIX_ETICKET_HEADER            = "E";

    /**
     * Each type carries the SELECT header it uses; ETICKET is the only one.
     */
    public enum Type {
        ETICKET(SELECT_ETICKET_CODE_HEADER);
        private String type;
        Type(String type) {
            this.type = type;
        }
        String getType() {
            return this.type;
        }
    }

    /**
     * Error codes passed to callbacks: Card codes come from the emulation side, Reader codes from
     * the reader side.
     */
    public static class Erorr {
        public enum Card {
            UNKNOWN_CMD(200);
            private int value;
            Card(int value) {
                this.value = value;
            }
        }

        public enum Reader {
            FAILD_SELECT_INFO(100), FAILD_CHECK_ETICKET(101), FAILD_REDEEM_ETICKET(102), EXCEPTION_IO(103);
            private int value;
            Reader(int value) {
                this.value = value;
            }
        }
    }

    public static class EticketCommand {
        /**
         * Command codes are three characters each, matching COMMAND_SIZE, so the body of a return
         * frame starts right after them.
         */
        public static final String CODE_CHECK_RETURN        = "000";
        public static final String CODE_REDEEM_RETURN       = "001";
    }


    /**
     * Each byte is masked with 0xFF so negative bytes map to 0-255, and the high nibble is written
     * before the low one in uppercase. For example, (byte)0x9A is -102, masking gives 154, 154 >>>
     * 4 = 9 and 154 & 0x0F = 10, giving "9A". An empty array gives "".
     */
    public static String ByteArrayToHexString(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Pairs of characters become one byte each, upper or lower case alike, so "9000" gives {0x90,
     * 0x00}. An odd length throws before anything is parsed.
     */
    public static byte[] HexStringToByteArray(String s) throws IllegalArgumentException {
        int len = s.length();
        if (len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }
        byte[] data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    //Byte Array 합치자...
    public static byte[] ConcatArrays(byte[]first, byte[]... rest) {
        // The result is sized once from all lengths. Arrays.copyOf then places first at the start,
        // and each rest array is appended in argument order, so {1,2} + {3} + {} gives {1,2,3}.
        int totalLength = first.length;
        for (byte[]array : rest) {
            totalLength += array.length;
        }
        byte[]result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[]array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    //Byte Array Sub
    public static byte[] Subbytes(byte []src, int is, int ie) {
        // is is inclusive and ie exclusive, so Subbytes(src, 2, 5) returns three bytes. Bounds are
        // not checked here; arraycopy throws on ranges outside src.
        byte []sub = new byte[ie - is];
        getBytes(src, is, ie, sub, 0);
        return  sub;
    }

    public static void getBytes(byte []src, int is, int ie, byte []dst, int offset) {
        System.arraycopy(src, is, dst, offset, ie - is);
    }


    /**
     * The length byte counts bytes, not hex characters. With CARD_AID's 10 characters it is 5,
     * giving "05", so the result is header + "05" + AID, 10 bytes in all. Data longer than 255
     * bytes would print three digits, making the hex string odd, and HexStringToByteArray would
     * throw.
     */
    public static byte[] BuildSelectData(String header, String data) {
        int length = data.length() / 2;
        String lengthHex = String.format("%02X", length);
        String hex = header + lengthHex + data;
        return HexStringToByteArray(hex);
    }

    public static byte[] BuildReturnData(Type standard, String returnCode, String body) {
        // "Q" + ("E" for e-tickets) + returnCode + body
        String data = PREFIX_HEADER + ((standard.equals(Type.ETICKET)) ? PREFIX_ETICKET_HEADER : "") + returnCode + body;
        if (data == null) {
            data = "";
        }
        // Encoded with the platform default charset. A three-character returnCode puts the body at
        // offset 5, where getBody on the emulation side starts reading.
        return data.getBytes();
    }


    /**
     * Only reports state: returns true when the default adapter exists and is enabled, and false
     * when the device has no NFC adapter. It never switches NFC on.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static boolean enableNFC(Context context) {
        boolean enabled = false;
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(context);
        if(mAdapter != null) {
            enabled = mAdapter.isEnabled();
        }
        return enabled;
    }

    /**
     * From JELLY_BEAN this opens the NFC settings screen directly; older versions get the
     * wireless settings screen. No new-task flag is added, so context should be an Activity.
     */
    public static void startNfcSetting(Context context) {
        String name = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? Settings.ACTION_NFC_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS;
        Intent intent = new Intent(name);
        context.startActivity(intent);
    }

}
