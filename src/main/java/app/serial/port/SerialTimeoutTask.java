/*
 * Timer task scheduled by receiveData. When it fires, it sets the owning tool's timedOut flag and
 * then calls SerialPortInterface.cancel for the port. The flag is set first so that the reader,
 * when its read returns, sees it and reports -1.
 */
package app.serial.port;

import android.util.Log;

import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import java.util.TimerTask;

public class SerialTimeoutTask extends TimerTask {

    public final BaseSerialPortTool tool;
    public final int port;

    public SerialTimeoutTask(BaseSerialPortTool tool, int port) {
        this.tool = tool;
        this.port = port;
    }

	@Override
	public void run() {
		Log.i("BaseSerialPortTool", "serial reading timeout");
        tool.timedOut = true;
		SerialPortInterface.cancel(port);
	}
}
