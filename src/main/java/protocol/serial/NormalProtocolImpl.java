/*
 * Locates and checks a frame that starts with 0x02 in a receive buffer, and builds control fields
 * for outgoing packets. From the start byte the frame holds one byte, four control bytes, a
 * big-endian two-byte content length, the content, 0x03 and an XOR check byte. parseFrame writes
 * the control bytes, content and check byte into result only on success.
 */
package protocol.serial;

import android.util.Log;

import com.brarovik.payment.components.serialport.bean.NormalSerialPortData;

import java.util.Arrays;
import java.util.Locale;

public class NormalProtocolImpl implements NormalProtocol {

    @Override
    public int parseFrame(byte[] data, int dataLength, NormalSerialPortData result) {
        if (data.length < dataLength || dataLength < 10) {
            return -4;
        }

        // Bytes before the first 0x02 are skipped. If there is no 0x02, startIndex reaches
        // dataLength and the length check below returns -4.
        int startIndex = 0;
        while (startIndex < dataLength) {
            if (data[startIndex] != 0x02) {
                ++startIndex;
                continue;
            }
            break;
        }
        final int realLen = dataLength - startIndex;
        // 10 bytes is the minimum with empty content: start, one byte, four control, two length,
        // end and check.
        if (realLen < 4 + 6) {
            return -4;
        }
        byte[] tmpLength = Arrays.copyOfRange(data, startIndex + 6, startIndex + 8);
        int contentLen = ((tmpLength[0] << 8) & 0xff00) + (tmpLength[1] & 0xff);

        if (contentLen + 4 + 6 > realLen) {
            return -4;
        }

        // Example: a start at index 0 with content length 3 puts 0x03 at index 11 and the check
        // byte at 12.
        final int etxIndex = contentLen + startIndex + 8;
        if (data[etxIndex] != 0x03) {
            return -2;
        }

        byte bcc = 0;
        // The XOR runs from the byte after 0x02 through 0x03 inclusive.
        for (int i = startIndex + 1; i < etxIndex + 1; i++) {
            bcc ^= data[i];
        }
        if (bcc != data[etxIndex + 1]) {
            Log.e("TptpProtocolImpl", String.format(Locale.ENGLISH, "BCC:%02x, expected:%02x", data[etxIndex + 1], bcc));
            return -3;
        }

        result.setCtrl(Arrays.copyOfRange(data, startIndex + 2, startIndex + 6));
        result.setContent(Arrays.copyOfRange(data, startIndex + 8, etxIndex));
        result.setBcc(bcc);
        return 0;
    }

    /**
     * 构建发送包对象
     */
    @Override
    public NormalSerialPortData buildFrame(byte[] contents, int channel, byte pkgType) {
        //0xF2/0xF1类型的包内容长度必须为4
        if ((pkgType == (byte) 0xF2 || pkgType == (byte) 0xF1)
                && (contents == null || contents.length != 4)) {
            return null;
        }
        NormalSerialPortData serialPortData = new NormalSerialPortData();
        serialPortData.setCtrlByte(0, pkgType);
        // The channel is written big-endian into control bytes 2 and 3, so 0x0102 gives 0x01,
        // 0x02. Higher bits are dropped, and control byte 1 is not set here.
        serialPortData.setCtrlByte(2, (byte) (channel >> 8 & 0xff));
        serialPortData.setCtrlByte(3, (byte) (channel & 0xff));
        serialPortData.setContent(contents);

        return serialPortData;
    }
}
