/*
 * Plays an ECR host against the app's protocol type 2 on the USB host port, where each packet is
 * quoted, comma-separated fields between "<START>" and "<END>" markers. send builds a packet from
 * fields, and the peer's readUntil reads up to the end marker. detail skips packets until one
 * holds a STATUS field, and mirror builds an expected display packet. One test runs a sale, voids,
 * a declined sale, a total request, an unsupported command and a restart during a payment, in
 * order on one link.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.config.CashierConfig;
import pos.app.core.event.SerialProtocolChangedEvent;

@RunWith(RobolectricTestRunner.class)
public class PaxEcrProtocolTest {
    /**
     * Field-less packet, which the app sends before a sale's mirror messages and twice around a
     * total request's Processing message.
     */
    static final String CHECK_LINK = "\"<START>\",\"<END>\"";
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /**
     * Each field is added as a comma and a quoted string, so a call with no fields sends exactly
     * CHECK_LINK.
     */
    static void send(AppHost.SerialPeer ecr, String... fields) throws Exception {
        StringBuilder packet = new StringBuilder("\"<START>\"");
        for (String field : fields) {
            packet.append(",\"").append(field).append('"');
        }
        ecr.send(packet.append(",\"<END>\"").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Reads packets up to the detail answer and returns it. */
    static String detail(AppHost.SerialPeer ecr) throws Exception {
        // Starting from an empty string forces at least one read, and packets without STATUS= are
        // dropped.
        String packet = "";
        while (!packet.contains("STATUS=")) {
            packet = ecr.readUntil("\"<END>\"");
        }
        return packet;
    }

    static String mirror(String text) {
        return "\"<START>\",\"MirrorMsg=" + text + "\",\"<END>\"";
    }

    @Test
    public void ecrSaleIsPaidMirroredAndDetailed() throws Exception {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        config.putInt("ProtocolType", 2);
        try (AppHost.SerialPeer ecr = new AppHost.SerialPeer(SerialPortInterface.SERIAL_USB_HOST)) {
            app = AppHost.start();
            ecr.connect();
            // a bare ack packet gets no answer; the loop registers TPTP's callback before each read,
            // and the first read began before TPTP was bound
            send(ecr);
            assertTrue(ecr.silentFor(300));

            // The sale is answered by a check-link packet, three mirror messages and then the
            // detail packet, in that order.
            send(ecr, "CMD=SALE", "AMT=12.5");
            assertEquals(CHECK_LINK, ecr.readUntil("\"<END>\""));
            assertEquals(mirror("Processing.."), ecr.readUntil("\"<END>\""));
            assertEquals(mirror("JOD 12.5\nTAP/SWIPE/INSERT"), ecr.readUntil("\"<END>\""));
            assertEquals(mirror("PLS Remove Card"), ecr.readUntil("\"<END>\""));
            String detail = ecr.readUntil("\"<END>\"");
            for (String field : new String[]{"\"STATUS=A\"", "\"RSPCODE=00\"", "\"RSPTEXT=TXN. ACCEPTED\"",
                    "\"TXNID=000001\"", "\"TXNTYPE=SALE\"", "\"AMT=12.500\""}) {
                assertTrue(detail, detail.contains(field));
            }
            assertEquals("12500", AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 1)[0].get("TransAmount").getAsString());
            // AMT 12.5 reaches TPTP as 12500, and the stored transaction counter reads 2 after the
            // approved sale.
            assertEquals(2, config.getInt("PaxEcrTransId"));

            // a VOID names the SALE by its TXNID; a voided or unknown TXNID is declined
            send(ecr, "CMD=VOID", "TXNID=000001");
            // A second void of the same TXNID and a void of an unknown TXNID are both answered
            // with STATUS=R.
            assertTrue(detail(ecr).contains("\"STATUS=A\",\"RSPCODE=00\""));
            send(ecr, "CMD=VOID", "TXNID=000001");
            assertTrue(detail(ecr).contains("\"STATUS=R\""));
            send(ecr, "CMD=VOID", "TXNID=000009");
            assertTrue(detail(ecr).contains("\"STATUS=R\""));

            // TPTP response -41 is reported to the host as RSPCODE 51 with a decline text, and the
            // counter stays at 2.
            System.setProperty("tptp.respCode", "-41");
            send(ecr, "CMD=SALE", "AMT=3");
            String declined = detail(ecr);
            assertTrue(declined, declined.contains("\"STATUS=R\",\"RSPCODE=51\",\"RSPTEXT=TXN DECLINED\""));
            assertEquals(2, config.getInt("PaxEcrTransId"));

            System.clearProperty("tptp.respCode");
            // A total request without detail is answered with a check link, Processing and another
            // check link.
            send(ecr, "CMD=GETTOTAL", "DETAIL=N");
            assertEquals(CHECK_LINK, ecr.readUntil("\"<END>\""));
            assertEquals(mirror("Processing.."), ecr.readUntil("\"<END>\""));
            assertEquals(CHECK_LINK, ecr.readUntil("\"<END>\""));

            send(ecr, "CMD=LOGON");
            // LOGON is not handled; the processing exception toast names the command, and
            // waitUntil allows up to 5000 ms.
            AppHost.waitUntil(5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                    .startsWith("Processing Exception: not support cmd, PaxEcrSerialReqData(txnId=null, cmd=LOGON"));

            // a restart during a payment waits until the stopped loop has let go of the port
            System.setProperty("tptp.payMillis", "1000");
            send(ecr, "CMD=SALE", "AMT=1");
            // Reading up to the card prompt makes sure the payment is under way before the restart
            // event.
            ecr.readUntil("TAP/SWIPE/INSERT\",\"<END>\"");
            new SerialProtocolChangedEvent().register();
            ecr.connect();
            // The next sale must be approved on the new loop without a serial open error toast.
            send(ecr, "CMD=SALE", "AMT=2");
            assertTrue(detail(ecr).contains("\"STATUS=A\""));
            assertFalse(ShadowToast.showedToast("-1 SERIAL OPEN ERROR"));
        }
    }
}
