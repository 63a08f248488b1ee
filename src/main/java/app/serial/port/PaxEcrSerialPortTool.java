/*
 * Reads one text frame made of double-quoted fields. It waits for a quote and reads 8 more bytes
 * whose first 7 must be "<START>"; otherwise it waits for the next quote. It then reads one byte
 * at a time until a quoted field equal to "<END>" closes. The buffer keeps the whole frame, header
 * included. It returns the length, or -1 timeout, -6 failed wait read, -2 short read or silence,
 * -5 full buffer.
 */
package app.serial.port;

import android.util.Log;

import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import app.util.hex.HexCodec;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PaxEcrSerialPortTool extends BaseSerialPortTool {

    public PaxEcrSerialPortTool() {
        super();
        // Used by the next open call.
        setBaudrate(9600);
    }

    @Override
    public int readFrame(int port, byte[] dataBuffer) {

        int ret;
        int msgLen = 0;

        byte[] byteArr = new byte[1];
        //wait for the opening quote, then read the header; a bad header restarts the wait
        while (true) {
            ret = SerialPortInterface.read(byteArr, 0, 1, -1, port);
            Log.v("PaxEcrSerialPortTool", "serial read:" + ret + "," + HexCodec.encodeHex(byteArr));

            if (timedOut) {
                ret = -1;
                msgLen = 0;
                Log.e("PaxEcrSerialPortTool", "serial_port rcv error-TIMEOUT");
                break;
            } else if (ret > 0) {
                if (byteArr[0] == '\"') {
                    dataBuffer[0] = byteArr[0];
                    //read header
                    ret = SerialPortInterface.read(dataBuffer, 1, 8, 3000, port);
                    msgLen = ret + 1;
                    Log.i("PaxEcrSerialPortTool", "read header:" + ret + ", " + HexCodec.encodeHex(dataBuffer, msgLen));

                    if (ret != 8) {
                        ret = -2;
                        // msgLen 1 lets the opening quote still be logged below.
                        msgLen = 1;
                        break;
                    }
                    String start = new String(dataBuffer, 1, 7, StandardCharsets.UTF_8);
                    if (!"<START>".equals(start)) {
                        Log.e("PaxEcrSerialPortTool", "read header error: " + start+", continue reading");
                        // The header is discarded. The next quote found overwrites dataBuffer[0]
                        // and the header bytes.
                        continue;
                    }
                    break;
                }
            } else {
                ret = -6;
                msgLen = 0;
                Log.e("PaxEcrSerialPortTool", "serial_port rcv \" error");
                break;
            }
        }

        if (ret > 0) {
            // Quotes are counted only from the body on, so the header's bytes never pair with a
            // body quote. pos is the index of the last quote seen.
            int quoteCount = 0;
            int pos = 0;
            int end = 0;
            while (true) {
                // Stops with -5 once every byte of dataBuffer is used, before reading past its
                // end.
                if (msgLen >= dataBuffer.length) {
                    Log.e("PaxEcrSerialPortTool", "serial_port rcv error-OVER_MAX_BUFF_SIZE");
                    ret = -5;
                    break;
                }
                //read data
                ret = SerialPortInterface.read(dataBuffer, msgLen, 1, 3000, port);

                // Nothing within 3 s ends the frame as a short read, like the header read.
                if (ret <= 0) {
                    Log.e("PaxEcrSerialPortTool", "serial read data error: " + ret);
                    ret = -2;
                    break;
                } else {
                    msgLen += ret;
                }

                // Example: after the 9-byte header, a body of "<END>" puts quotes at 9 and 15. The
                // first quote makes quoteCount 1 with pos 9. The second is odd, so bytes 10 to 14
                // give "<END>" and reading stops with msgLen 16.
                if (dataBuffer[msgLen - 1] == '\"') {
                    // every second quote closes a quoted field; stop at the "<END>" field
                    if (quoteCount % 2 == 1) {
                        end = msgLen - 1;
                        byte[] data = Arrays.copyOfRange(dataBuffer, pos + 1, end);
                        String endFlag = new String(data, StandardCharsets.UTF_8);
                        if ("<END>".equals(endFlag)) {
                            Log.i("PaxEcrSerialPortTool", "read pax-ecr end");
                            break;
                        }
                    }
                    quoteCount++;
                    // pos is set on every quote, so the field checked is always the text since the
                    // quote before it.
                    pos = msgLen - 1;
                }
            }
        }

        if (msgLen > 0) {
            Log.i("PaxEcrSerialPortTool", "read:" + HexCodec.encodeHex(dataBuffer, msgLen));
        }

        // On success ret holds the last read count (1), so msgLen is returned.
        return (ret < 0) ? ret : msgLen;
    }
}
