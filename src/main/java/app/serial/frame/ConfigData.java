/*
 * Holds four one-byte configuration values and converts them to and from a five-byte frame whose
 * first byte is a fixed zero. fromBytes checks the length and the leading byte before storing
 * bytes 1 to 4, and toBytes writes them back in the same order, so a parsed frame re-encodes byte
 * for byte.
 */
package app.serial.frame;

import java.util.Locale;

/**
 * VMC reader系统配置信息。
 */
public class ConfigData extends ProtocolMessage {
    /**
     * VMC的等级
     */
    public Byte vmcLevel;
    /**
     * VMC显示屏的列数
     */
    public Byte columnsDisplay;
    /**
     * VMC显示屏的行数
     */
    public Byte rowsDisplay;
    /**
     * VMC显示信息标志
     */
    public Byte displayInfo;

    @Override
    public byte[] toBytes() {
        // Any unset field makes the frame unbuildable, and this is signalled by null rather than
        // by an exception.
        if (vmcLevel == null || columnsDisplay == null || rowsDisplay == null || displayInfo == null)
            return null;
        return new byte[]{
                0, vmcLevel, columnsDisplay, rowsDisplay, displayInfo
        };
    }

    @Override
    public void fromBytes(byte[] data) {
        if (data.length != 5) throw sneakyThrow(new Exception("invalid ConfigData Length:" + data.length));
        if (data[0] != 0)
            throw sneakyThrow(new Exception(String.format(Locale.ENGLISH, "invalid start: %02x", data[0])));
        this.vmcLevel = data[1];
        this.columnsDisplay = data[2];
        this.rowsDisplay = data[3];
        this.displayInfo = data[4];
    }

    public ConfigData(byte[] data) {
        super(data);
    }

    @Override
    public String toString() {
        return "CConfigData(vmcLevel=" + this.vmcLevel + ", columnsDisplay=" + this.columnsDisplay + ", rowsDisplay=" + this.rowsDisplay + ", displayInfo=" + this.displayInfo + ')';
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return lets callers write throw sneakyThrow(...), and the
        // unchecked cast to the inferred type lets the checked Exception leave fromBytes
        // undeclared.
        throw (T) thrown;
    }
}
