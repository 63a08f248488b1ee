/*
 * Validates and unpacks framed serial data of the form 09, length, mode, data, checksum, 0D. It
 * also builds outgoing payloads by appending a one-byte additive checksum. parseFrame fills the
 * caller's object only after all checks pass; otherwise it returns the negative codes the
 * interface documents.
 */
package protocol.serial;

import android.util.Log;

import app.util.hex.HexCodec;

import com.brarovik.payment.components.serialport.bean.MdbSerialPortData;

import kotlin.collections.ArraysKt;

import java.util.Arrays;
import java.util.Objects;

public final class MdbProtocolImpl implements MdbProtocol {
    @Override
    public int parseFrame(byte[] data, MdbSerialPortData mdbSerialPortData) {
        //最小帧长6,帧头(0x09),帧尾(0x0D)
        //<09><len><mode><data><lrc><0D>
        if (data.length < 6) return -4;
        if (data[0] != 0x9) return -1;
        if (data[data.length - 1] != 0x0D) return -2;
        //长度校验
        if ((data[1] & 0xff) + 3 != data.length) return -4;
        final int lrcStart = 2;
        // The checksum covers the mode byte and the data, from index 2 up to but not including the
        // checksum byte.
        byte lrc = HexCodec.checksum(ArraysKt.copyOfRange(data, lrcStart, data.length - 2));
        if (lrc != data[data.length - 2]) {
            Log.i(
                    "MdbSerialProtocolImpl",
                    String.format("LRC Calc:%02x, LRC:%02x", lrc, data[data.length - 2])
            );
            return -3;
        }
        mdbSerialPortData.setLen(data[1]);
        mdbSerialPortData.setMode(data[2]);
        mdbSerialPortData.setData(ArraysKt.copyOfRange(data, 3, data.length - 2));
        mdbSerialPortData.setLrc(lrc);
        return 0;
    }

    @Override
    public MdbSerialPortData buildFrame(byte[] data) {
        MdbSerialPortData returnMdbSerialPortData = new MdbSerialPortData();
        byte[] dataWithChecksum = data != null ? Arrays.copyOf(data, data.length + 1) : null;
        int checksum = 0;
        if (data != null) {
            for (byte b : data) {
                checksum += b;
            }
        }
        // Bytes are summed and only the low 8 bits are stored: 0x10, 0x20 and 0xF0 sum to 0x120,
        // giving 0x20. No header, length, mode or trailer is added, and null input ends in a
        // NullPointerException here.
        Objects.requireNonNull(dataWithChecksum)[data.length] = (byte) checksum;
        returnMdbSerialPortData.setData(dataWithChecksum);
        return returnMdbSerialPortData;
    }
}
