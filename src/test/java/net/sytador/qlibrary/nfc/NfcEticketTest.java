/*
 * Robolectric tests that run the NFC reader against the HCE card service inside one process, with
 * no radio involved. The CardInField shadow replaces IsoDep.transceive, so every APDU the reader
 * sends goes straight to the service held in its static field, and the service's reply comes back
 * as the reader's response. The card callbacks and the reader callbacks both append to the single
 * events list, so each test checks one merged, ordered record of what both sides did. card() must
 * run before any tag is discovered, because it sets the code, the on/off state, both callbacks and
 * the static service.
 */
package net.sytador.qlibrary.nfc;

import static org.junit.Assert.*;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import net.sytador.qlibrary.nfc.emulation.NFCCardEmulationManager;
import net.sytador.qlibrary.nfc.emulation.NfcHceService;
import net.sytador.qlibrary.nfc.reader.NFCReader;

/** Job 22 (NFC): the reader and the card's HCE service trade an e-ticket code, APDU by APDU. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcEticketTest.CardInField.class)
public class NfcEticketTest {

    /** The card in the reader's field: Android hands each APDU the reader sends to the HCE service. */
    @Implements(IsoDep.class)
    public static class CardInField extends ShadowIsoDep {
        /**
         * This is static because Robolectric creates the shadow instances itself, so the test can
         * reach the shadow only through this field; card() sets it.
         */
        static NfcHceService card;

        @Implementation
        protected byte[] transceive(byte[] data) {
            // The extras argument is null, and the service's answer becomes the reader's response
            // unchanged.
            return card.processCommandApdu(data, null);
        }
    }

    /**
     * Both sides log here. JUnit creates a new test instance for each method, so every test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final NFCCardEmulationManager.NFCCardEventCallback cardEvents = new NFCCardEmulationManager.NFCCardEventCallback() {
        public void onSendInfo(String data) { events.add("card sent " + data); }
        public void onReceivedData(String command, String body) { events.add("card got " + command + " " + body); }
        public void onError(Qoo10NFC.Erorr.Card error, String message) { events.add("card error " + error); }
        public void onDeactivated(int reason) { events.add("card off " + reason); }
    };

    private final NFCReader.NFCCardReadCallback readerEvents = new NFCReader.NFCCardReadCallback() {
        public void onReceivedInfo(String data) { events.add("reader read " + data); }
        public void onSuccessReturnData(String code) { events.add("reader ok " + code); }
        public void onError(Qoo10NFC.Erorr.Reader error, String message) { events.add("reader error " + error); }
    };

    private static Tag isoDepTag() {
        // Tech 3 is IsoDep in Android's tag technology numbering, so the reader can open an IsoDep
        // on this tag, and the shadow answers for it.
        return Tag.createMockTag(new byte[]{1}, new int[]{3}, new Bundle[]{new Bundle()}, 0);
    }

    /**
     * The manager and the reader are singletons, so their callbacks and the code are set again in
     * every test. The service is built after on() or off() has run and is returned, so tests can
     * also send it APDUs directly.
     */
    private NfcHceService card(boolean on, String code) {
        NFCCardEmulationManager manager = NFCCardEmulationManager.getInstance();
        manager.setNFCCardEventCallback(cardEvents);
        manager.setSendData(code);
        if (on) manager.on(Qoo10NFC.Type.ETICKET); else manager.off(Qoo10NFC.Type.ETICKET);
        CardInField.card = Robolectric.buildService(NfcHceService.class).create().get();
        NFCReader.getInstance().setCallback(readerEvents);
        return CardInField.card;
    }

    @Test
    public void readerChecksAndRedeemsTheCardsCode() {
        card(true, "E1234");

        NFCReader.getInstance().onTagDiscovered(isoDepTag());
        NFCReader.getInstance().sendRedeemResult("E1234", "0", "used");

        String check = "{\"data\":\"E1234\",\"returnCode\":\"0\",\"message\":\"읽어온 코드가 유효\"}";
        String redeem = "{\"data\":\"E1234\",\"returnCode\":\"0\",\"message\":\"used\"}";
        // Trace: the select makes the card send E1234, which the reader reads. The reader then
        // checks the code with command 000, reports it as ok, and the redeem goes out as command
        // 001 with message "used".
        assertEquals(List.of("card sent E1234", "reader read E1234", "card got 000 " + check, "reader ok E1234",
                "card got 001 " + redeem), events);
    }

    @Test
    public void cardAnswersEachKindOfApdu() {
        NfcHceService service = card(false, "E1");
        byte[] select = Qoo10NFC.HexStringToByteArray("00A4040005FA99999992");
        // Switched off: nothing is answered and nobody hears of it.
        assertArrayEquals(Qoo10NFC.UNKNOWN_CMD_SW, service.processCommandApdu(select, null));
        // Setting the code and switching the card off raise no events of their own, so the list is
        // still empty.
        assertEquals(List.of(), events);

        NFCCardEmulationManager.getInstance().on(Qoo10NFC.Type.ETICKET);
        // The card answers the select with the code's bytes followed by 90 00, the ISO 7816
        // success status.
        assertArrayEquals(new byte[]{'E', '1', (byte) 0x90, 0}, service.processCommandApdu(select, null));
        // A frame is the header QE, a three-character command and then the body, as the expected
        // event "card got 001 {}" shows.
        assertArrayEquals(Qoo10NFC.RETURN_OK_SW, service.processCommandApdu("QE001{}".getBytes(), null));
        // A frame with a header but no command, a select of another AID, and a stray byte.
        assertArrayEquals(Qoo10NFC.UNKNOWN_CMD_SW, service.processCommandApdu("QE".getBytes(), null));
        assertArrayEquals(Qoo10NFC.UNKNOWN_CMD_SW, service.processCommandApdu(Qoo10NFC.HexStringToByteArray("00A4040005FA99999993"), null));
        // 0x51 is ASCII 'Q', the first header letter on its own.
        assertArrayEquals(Qoo10NFC.UNKNOWN_CMD_SW, service.processCommandApdu(new byte[]{0x51}, null));
        service.onDeactivated(1);
        // Each of the three unknown frames gives one error event, while the select sent while the
        // card was off gave none. onDeactivated passes its reason through unchanged.
        assertEquals(List.of("card sent E1", "card got 001 {}", "card error UNKNOWN_CMD", "card error UNKNOWN_CMD",
                "card error UNKNOWN_CMD", "card off 1"), events);
    }

    @Test
    public void readerReportsEmptyCodeAndRefusedSelect() {
        card(true, "");
        NFCReader.getInstance().onTagDiscovered(isoDepTag());
        // Index 2 is the third event, after "card sent" and "reader read". An empty code is still
        // sent, and the check answers returnCode -100.
        assertEquals("card got 000 {\"data\":\"\",\"returnCode\":\"-100\",\"message\":\"읽어온 코드가 유효하지 않음\"}", events.get(2));

        events.clear();
        NFCCardEmulationManager.getInstance().off(Qoo10NFC.Type.ETICKET);
        NFCReader.getInstance().onTagDiscovered(isoDepTag());
        // Once the card is off, the select fails on the reader side only; the card logs nothing.
        assertEquals(List.of("reader error FAILD_SELECT_INFO"), events);
    }
}
