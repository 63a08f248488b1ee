package protocol.serial;

import com.brarovik.payment.components.serialport.bean.MdbSerialPortData;

/**
 * mdb协议
 */
public interface MdbProtocol {
    /**
     * mdb协议,解析出帧
     * @return 0: 解析成功, -1: 帧头错误, -2: 帧尾错误, -3: LRC校验错误, -4: 长度错误
     */
    int parseFrame(byte[] data, MdbSerialPortData mdbSerialPortData);

    /**
     * mdb协议构造帧，在数据后追加校验和
     */
    MdbSerialPortData buildFrame(byte[] data);
}
