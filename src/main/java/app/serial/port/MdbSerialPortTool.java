/*
 * Reads one frame that starts with the byte 0x09, followed by a one-byte length and then that many
 * bytes plus one more. It returns the whole frame length, or -1 on timeout, -6 if a read fails
 * while waiting for the start byte, -2 on a short read, or -5 if the frame would not fit.
 */
package app.serial.port;

import android.util.Log;

import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import app.util.hex.HexCodec;

public final class MdbSerialPortTool extends BaseSerialPortTool {

    @Override
    public int readFrame(int port, byte[] dataBuffer) {

        int ret;
        int readLen;
        int msgLen;
        int len = 0;

        byte[] byteArr = new byte[1];
        //read the start byte (0x09); wait for it to arrive
        while (true) {
            // Bytes other than 0x09 are dropped and the loop reads again.
            ret = SerialPortInterface.read(byteArr, 0, 1, -1, port);
            Log.v("MdbSerialPortTool", "serial read:" + ret + "," + HexCodec.encodeHex(byteArr));

            // The flag is checked before the read result, so a read ended by cancel reports a
            // timeout (-1) rather than -6.
            if (timedOut) {
                ret = -1;
                Log.e("MdbSerialPortTool", "serial_port rcv error-TIMEOUT");
                break;
            } else if (ret > 0) {
                if (byteArr[0] == 0x09) {
                    dataBuffer[0] = byteArr[0];
                    ret = 1;
                    break;
                }
            } else {
                ret = -6;
                Log.e("MdbSerialPortTool", "serial_port rcv stx error");
                break;
            }
        }

        msgLen = ret;


        if (ret > 0) {
            readLen = SerialPortInterface.read(dataBuffer, msgLen, 1, 3000, port);
            Log.v("MdbSerialPortTool", "serial rcvLen:" + readLen + "," + HexCodec.encodeHexRange(null, dataBuffer, msgLen, 1));
            if (readLen != 1) {
                ret = -2;
            } else {
                // Masked to unsigned: 0xC8 gives 200. After this, msgLen is 2, covering the start
                // and length bytes.
                len = dataBuffer[msgLen++] & 0xff;
                Log.v("MdbSerialPortTool", "len:" + len);
                // With one length byte, len is at most 255, so the largest case is 255 + 2 + 2 =
                // 259.
                if ((len + msgLen + 2) > 5120) {
                    Log.e("MdbSerialPortTool", "serial_port rcv error-OVER_MAX_BUFF_SIZE");
                    ret = -5;
                }
            }
        }


        //read body (len+1 bytes)
        if (ret > 0) {
            int nLen = len;
            // With len 4, this reads 5 bytes and the frame totals 1 + 1 + 5 = 7.
            readLen = SerialPortInterface.read(dataBuffer, msgLen, nLen + 1, 3000, port);
            if (readLen != (nLen + 1)) {
                ret = -2;
                Log.e("MdbSerialPortTool", "serial_port rcv error-3, ret:" + readLen);
            } else {
                msgLen += (nLen + 1);
            }
        }

        // On success, ret is still the positive 1 from the start byte, so the length is returned.
        return (ret < 0) ? ret : msgLen;
    }


    public MdbSerialPortTool() {
        super();
        setBaudrate(115200);
    }
}
