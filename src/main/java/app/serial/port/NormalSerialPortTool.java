/*
 * Reads one frame that starts with the byte 0x02, followed by a 7-byte header whose last two bytes
 * give the body length big-endian, then that length plus two more bytes. It returns the whole
 * frame length or a negative code: -1 timeout, -6 failed read while waiting for 0x02, -2 short
 * read, -5 too long for 5120 bytes.
 */
package app.serial.port;

import android.util.Log;

import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import app.util.hex.HexCodec;

public class NormalSerialPortTool extends BaseSerialPortTool {

    @Override
    public int readFrame(int port, byte[] dataBuffer) {

        int ret;
        int readLen;
        int msgLen;
        int len = 0;

        byte[] byteArr = new byte[1];
        //read STX (0x02); wait for it to arrive
        while (true) {
            ret = SerialPortInterface.read(byteArr, 0, 1, -1, port);
            Log.v("NormalSerialPortTool", "serial read:" + ret + "," + HexCodec.encodeHex(byteArr));

            if (timedOut) {
                ret = -1;
                Log.e("NormalSerialPortTool", "serial_port rcv error-TIMEOUT");
                break;
            } else if (ret > 0) {
                // Other bytes are skipped until 0x02 arrives.
                if (byteArr[0] == 0x02) {
                    dataBuffer[0] = byteArr[0];
                    ret = 1;
                    break;
                }
            } else {
                ret = -6;
                Log.e("NormalSerialPortTool", "serial_port rcv stx error");
                break;
            }
        }

        msgLen = ret;


        if (ret > 0) {
            // The header goes straight after the start byte, at offset 1.
            readLen = SerialPortInterface.read(dataBuffer, msgLen,7, 3000, port);
            Log.v("NormalSerialPortTool", "serial rcvLen:" + readLen + "," + HexCodec.encodeHexRange(null, dataBuffer, msgLen, 7));
            if (readLen != 7) {
                ret = -2;
            } else {
                // big-endian unsigned length in the last two header bytes
                len = (dataBuffer[msgLen + 5] << 8 & 0xff00) + (dataBuffer[msgLen + 6] & 0xff);
                // msgLen becomes 8, covering the start byte and header.
                msgLen += 7;
                Log.v("NormalSerialPortTool", "len:" + len);
                // The body ends at len + 10, so len above 5110 is refused. For example, 0x0100
                // gives 256 + 8 + 2 = 266, which fits.
                if ((len + msgLen + 2) > 5120) {
                    Log.e("NormalSerialPortTool", "serial_port rcv error-OVER_MAX_BUFF_SIZE");
                    ret = -5;
                }
            }
        }


        //read body (len+2 bytes)
        if (ret > 0) {
            int nLen = len;
            // With len 3, this reads 5 bytes and the frame totals 1 + 7 + 5 = 13.
            readLen = SerialPortInterface.read(dataBuffer, msgLen, nLen + 2, 3000, port);
            if (readLen != (nLen + 2)) {
                ret = -2;
                Log.e("NormalSerialPortTool", "serial_port rcv error-3, ret:" + readLen);
            } else {
                msgLen += (nLen + 2);
            }
        }

        return (ret < 0) ? ret : msgLen;
    }
}
