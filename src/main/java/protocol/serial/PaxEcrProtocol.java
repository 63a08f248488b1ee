/*
 * Converts between data objects and a comma-separated message of quoted entries, using reflection,
 * so both directions may throw IllegalAccessException.
 */
package protocol.serial;

import com.brarovik.payment.components.serialport.bean.PaxEcrBaseData;
import com.brarovik.payment.components.serialport.bean.PaxEcrSerialReqData;

public interface PaxEcrProtocol {
    /**
     * 解析指令，格式错误时返回null
     */
    PaxEcrSerialReqData parse(byte[] data) throws IllegalAccessException;

    /*
    序列化为 "<START>","name=value",...,"<END>"
     */
    <T extends PaxEcrBaseData> byte[] serialize(T paxEcrData) throws IllegalAccessException;
}
