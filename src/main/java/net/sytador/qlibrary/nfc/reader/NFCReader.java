/*
 * Reader-mode side of the e-ticket exchange, registered as an NfcAdapter.ReaderCallback singleton.
 * For each discovered tag it connects over IsoDep and sends the SELECT for CARD_AID. It takes the
 * bytes before the trailing status word as the e-ticket code and answers with a "QE000" frame
 * carrying a JSON ReturnData. If the card replies RETURN_OK_SW, the code goes to
 * onSuccessReturnData. The caller can then report the redeem outcome with sendRedeemResult, which
 * reuses the stored IsoDep and so needs the same tag to stay connected. Failures at each step map
 * to an Erorr.Reader code.
 */
package net.sytador.qlibrary.nfc.reader;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import net.sytador.qlibrary.nfc.Qoo10NFC;
import net.sytador.qlibrary.nfc.data.ReturnData;

import static net.sytador.qlibrary.nfc.Qoo10NFC.*;

public class NFCReader implements NfcAdapter.ReaderCallback {
    private static final String TAG = "Qoo10CardReader";

    private static NFCReader _sCardReader = null;
    private Qoo10NFC.Type mCurrentReaderType;
    private WeakReference<NFCCardReadCallback> mCallback;

    /**
     * Connection to the most recent tag, shared by onTagDiscovered and sendRedeemResult; each new
     * tag replaces it.
     */
    private IsoDep mIsoDep;

    public interface NFCCardReadCallback {
        void onReceivedInfo(String data);
        void onSuccessReturnData(String eticketCode);
        void onError(Erorr.Reader error, String message);
    }


    private NFCReader() {
    }


    public static NFCReader getInstance() {
        if(_sCardReader == null) {
            synchronized (NFCReader.class) {
                if(_sCardReader == null) {
                    _sCardReader = new NFCReader();
                }
            }
        }
        return _sCardReader;
    }

    public void setCallback(NFCCardReadCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    public void setReaderType(Qoo10NFC.Type type) {
        this.mCurrentReaderType = type;
    }

    public Qoo10NFC.Type getReaderType() {
        return mCurrentReaderType;
    }

    /** get NFC Tag Callback Methods **/
    @Override
    public void onTagDiscovered(Tag tag) {
        Log.i(TAG, "New tag discovered");

        // IsoDep.get returns null for tags without ISO-DEP support; such tags are ignored and no
        // callback fires.
        mIsoDep = IsoDep.get(tag);
        if (mIsoDep != null) {
            String code = "";

            try {
                //connect 호출이 되어야 NFC Write가 가능함~
                mIsoDep.connect();

                Log.i(TAG, "Requesting remote AID: " + CARD_AID);

                byte[] select = Qoo10NFC.BuildSelectData(SELECT_ETICKET_CODE_HEADER, CARD_AID);
                Log.i(TAG, "Sending: " + ByteArrayToHexString(select));

                // bytes 는 응답데이터 + 2byte의 StatusWord 가 합쳐진 것
                byte[] bytes = mIsoDep.transceive(select);

                int len = bytes.length;
                // The last two bytes are the status word and the rest is the payload, so "ABC" +
                // 90 00 gives sw {0x90,0x00} and result "ABC". A reply shorter than two bytes
                // leaves sw empty, which fails the check and reports FAILD_SELECT_INFO.
                byte[] sw = (len >= 2) ? new byte[]{bytes[len - 2], bytes[len - 1]} : new byte[0];
                byte[] result = (len >= 2) ? Arrays.copyOf(bytes, len - 2) : new byte[0];

                if (Arrays.equals(SELECT_OK_SW, sw)) {
                    code = new String(result, "UTF-8");
                    Log.i(TAG, "Received: " + code);

                    if (mCallback != null && mCallback.get() != null) {
                        mCallback.get().onReceivedInfo(code);
                    }

                    Gson gson = new Gson();
                    ReturnData rd = new ReturnData();
                    rd.data = code;

                    // An empty code is still sent back, marked CHECK_FAILD_CODE. Success below
                    // depends only on the card's reply, so even an empty code reaches
                    // onSuccessReturnData when the card answers RETURN_OK_SW.
                    if (TextUtils.isEmpty(code)) {
                        rd.returnCode = CHECK_FAILD_CODE;
                        rd.message = "읽어온 코드가 유효하지 않음";
                    } else {
                        rd.returnCode = CHECK_SUCCESS_CODE;
                        rd.message = "읽어온 코드가 유효";
                    }

                    // 검증 체크 결과 보내기...
                    String returnData = gson.toJson(rd);
                    // Produces "QE000" + JSON, which the emulation side splits into command "000"
                    // and the JSON body.
                    byte[] returns = Qoo10NFC.BuildReturnData(Qoo10NFC.Type.ETICKET, EticketCommand.CODE_CHECK_RETURN, returnData);
                    bytes = mIsoDep.transceive(returns);

                    // Here the status is taken from the first two bytes, because the emulated card
                    // answers a return frame with RETURN_OK_SW alone.
                    byte[] validResult = (bytes.length >= 2) ? new byte[]{bytes[0], bytes[1]} : new byte[0];
                    if (Arrays.equals(RETURN_OK_SW, validResult)) {
                        if (mCallback != null && mCallback.get() != null) {
                            // Passes the code read from the card.
                            mCallback.get().onSuccessReturnData(code);
                        }
                        Log.i(TAG, "이티켓 코드 인증처리 해라!!");
                    } else {
                        if (mCallback != null && mCallback.get() != null) {
                            mCallback.get().onError(Erorr.Reader.FAILD_CHECK_ETICKET, "Code Check Return 실패");
                        }
                        Log.i(TAG, "이티켓 코드 인증처리 하지마라!!");
                    }

                } else {
                    if (mCallback != null && mCallback.get() != null ) {
                        mCallback.get().onError(Erorr.Reader.FAILD_SELECT_INFO, "Select Info 실패");
                    }
                }
            } catch (IOException e) {
                // Covers connect and both transceive calls, including a tag that moves out of
                // range mid-exchange, since TagLostException is an IOException.
                Log.e(TAG, "Error communicating with card: " + e.toString());
                if (mCallback != null && mCallback.get() != null ) {
                    mCallback.get().onError(Erorr.Reader.EXCEPTION_IO, e.getMessage());
                }
            }
        }
    }


    /**
     * Must run while the tag from the last onTagDiscovered is still connected; otherwise only
     * EXCEPTION_IO is reported. Success is only logged; no callback fires.
     */
    public void sendRedeemResult(final String data, final String returnCode, final String message) {
        if (mIsoDep != null && mIsoDep.isConnected()) {
            try {
                ReturnData rd = new ReturnData();
                rd.data = data;
                rd.returnCode = returnCode;
                rd.message = message;

                Gson gson = new Gson();
                byte[] returns = Qoo10NFC.BuildReturnData(Qoo10NFC.Type.ETICKET,
                        Qoo10NFC.EticketCommand.CODE_REDEEM_RETURN, gson.toJson(rd));
                byte[] bytes = mIsoDep.transceive(returns);

                // As in the check step, the emulated card's reply is expected to be RETURN_OK_SW
                // alone, so the first two bytes are compared.
                byte[] redeemResult = (bytes.length >= 2) ? new byte[]{bytes[0], bytes[1]} : new byte[0];
                if (Arrays.equals(RETURN_OK_SW, redeemResult)) {
                    Log.i(TAG, "이티켓 코드 인증 처리 전달 완료");

                } else {
                    Log.i(TAG, "이티켓 코드 인증 처리 전달 실패");
                    if (mCallback != null && mCallback.get() != null) {
                        mCallback.get().onError(Erorr.Reader.FAILD_REDEEM_ETICKET, "Code Redeem Return 실패");
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Error communicating with card: " + e.toString());
                if (mCallback != null && mCallback.get() != null ) {
                    mCallback.get().onError(Erorr.Reader.EXCEPTION_IO, e.getMessage());
                }
            }

        } else {
            if (mCallback != null && mCallback.get() != null ) {
                mCallback.get().onError(Erorr.Reader.EXCEPTION_IO, "NFC 연결 끊김");
            }
        }
    }

}
