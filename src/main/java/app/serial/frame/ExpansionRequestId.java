/*
 * Carries a device identity made of four text fields and maps it to and from a 30-byte frame: a
 * zero byte, then 3, 12, 12 and 2 bytes of text. fromBytes checks the length and the leading zero,
 * then slices the fixed offsets 1, 4, 16 and 28. toBytes concatenates the UTF-8 bytes of the four
 * strings, in the same order, behind a zero byte.
 */
package app.serial.frame;

import kotlin.collections.ArraysKt;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

/**
 * Payment device 识别信息。
 */
public final class ExpansionRequestId extends ProtocolMessage {
    /**
     * 制造商代码，三个ASCII字符。
     */
    public String manufacturerCode;
    /**
     * Serial number：设备序列号，12 ASCII字符
     */
    public String serialNumber;
    /**
     * 型号，12ASCII字符
     */
    public String modelNumber;
    /**
     * 软件版本，2 ASCII字符
     */
    public String softwareVersion;

    @Override
    public void fromBytes(byte[] data) {
        // 30 is 1 leading zero plus 3, 12, 12 and 2 bytes of text; any other length is rejected
        // before slicing.
        if (data.length != 30) throw sneakyThrow(new Exception("invalid data length:{" + data.length + "}"));
        if (data[0] != 0)
            throw sneakyThrow(new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0])));
        // The end of copyOfRange is exclusive, so 1 to 4 takes bytes 1, 2 and 3.
        this.manufacturerCode = new String(ArraysKt.copyOfRange(data, 1, 1 + 3), StandardCharsets.UTF_8);
        this.serialNumber = new String(ArraysKt.copyOfRange(data, 4, 4 + 12), StandardCharsets.UTF_8);
        this.modelNumber = new String(ArraysKt.copyOfRange(data, 16, 16 + 12), StandardCharsets.UTF_8);
        this.softwareVersion = new String(ArraysKt.copyOfRange(data, 28, 28 + 2), StandardCharsets.UTF_8);
    }

    @Override
    public byte[] toBytes() {
        // No padding or length check is applied. The result is 30 bytes only when the strings
        // encode to exactly 3, 12, 12 and 2 bytes, and an unset field throws NullPointerException.
        byte[] responseData = new byte[]{0};
        responseData = ArraysKt.plus(
                responseData, Objects.requireNonNull(this.manufacturerCode).getBytes(StandardCharsets.UTF_8)
        );
        responseData = ArraysKt.plus(
                responseData, Objects.requireNonNull(this.serialNumber).getBytes(StandardCharsets.UTF_8)
        );
        responseData = ArraysKt.plus(
                responseData, Objects.requireNonNull(this.modelNumber).getBytes(StandardCharsets.UTF_8)
        );
        responseData = ArraysKt.plus(
                responseData, Objects.requireNonNull(this.softwareVersion).getBytes(StandardCharsets.UTF_8)
        );
        return responseData;
    }

    public ExpansionRequestId(byte[] data) {
        super(data);
    }

    @Override
    public String toString() {
        return "CExpansionRequestId(manufacturerCode=" + this.manufacturerCode + ", serialNumber=" + this.serialNumber + ", modelNumber=" + this.modelNumber + ", softwareVersion=" + this.softwareVersion + ')';
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
