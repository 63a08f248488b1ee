package protocol.serial;

import com.brarovik.payment.components.serialport.bean.NormalSerialPortData;

/**
 * 通用协议
 */
public interface NormalProtocol {

    /**
     * @param data       收到的数据
     * @param dataLength 收到数据的长度
     * @param result     解析出来放到result的serialPortData里
     * @return 0: 收到完整正确的数据帧, -2: 缺少帧尾, -3: 校验和错误, -4: 长度太短
     */
    int parseFrame(byte[] data, int dataLength, NormalSerialPortData result);

    /**
     * @param data        传输的内容，包类型为0xF1或0xF2时长度须为4
     * @param seqNum      包序号
     * @param packageType 包类型
     * @return 包对象，参数不合法时为null
     */
    NormalSerialPortData buildFrame(byte[] data, int seqNum, byte packageType);
}
