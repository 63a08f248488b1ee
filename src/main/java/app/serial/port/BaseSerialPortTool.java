/*
 * Wraps the native serial port calls into open, send, receive and close steps, with the frame
 * format left to a subclass's readFrame. open sets the baud rate right after opening and closes
 * the port again if that fails. receiveData may schedule a SerialTimeoutTask on the shared timer;
 * that task and abort both set the volatile timedOut flag and call SerialPortInterface.cancel, and
 * readFrame checks the flag to report a timeout. The result pairs a status code with a copy of the
 * received bytes.
 */
package app.serial.port;

import android.util.Log;
import android.util.Pair;

import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import app.util.hex.HexCodec;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSerialPortTool {

    /**
     * Volatile because the Timer thread sets it while the reading thread checks it after each
     * native read returns.
     */
    public volatile boolean timedOut = false;
    public int baudrate = 115200;
    public final Timer timer = new Timer();
    public TimerTask timeoutTask;


    public void abort(int port) {
        timedOut = true;
        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        SerialPortInterface.cancel(port);
    }
    public Pair<Integer, byte[]> receiveData(int port, int timeoutSecond) {
        int ret;
        byte[] dataBuffer = new byte[5120];

        // Reset before each read so an earlier abort or timeout does not end this read at once.
        timedOut = false;

        //read by frame
        if (timeoutSecond > 0) {
            timeoutTask = new SerialTimeoutTask(this, port);
            // Seconds become milliseconds: 5 gives 5000. A timeoutSecond of zero or less schedules
            // nothing, so only readFrame's own checks end the read.
            timer.schedule(timeoutTask, timeoutSecond * 1000);
        }

        ret = readFrame(port, dataBuffer);

        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        int length = 0;
        // A non-negative readFrame result is the frame length and becomes status 0. A negative
        // result is kept as the error code with length 0, so an empty array comes back. For
        // example, 12 gives (0, 12 bytes) and -2 gives (-2, empty).
        if (ret >= 0) {
            length = ret;
            ret = 0;
        }

        Log.v("BaseSerialPortTool", "serial_rcv_data:" + length + "," + HexCodec.encodeHex(dataBuffer, length));

        return new Pair<>(ret, Arrays.copyOf(dataBuffer, length));
    }

    public boolean sendData(int port, byte[] data) {
        Log.v("BaseSerialPortTool", "serialPortSend:" + HexCodec.encodeHex(data));
        int ret;
        int totalRetLen = 0;
        byte[] remaining = data;

        // Handles partial writes. If 3 of 10 bytes are written, bytes 3 to 9 are sent next. A
        // negative result stops with false, and a result of 0 loops again with the same remainder.
        while (true) {
            ret = SerialPortInterface.write(remaining, remaining.length, port);
            Log.v("BaseSerialPortTool", "SerialPortInterface.write():" + ret);

            if (ret >= 0) {
                totalRetLen += ret;
                if (totalRetLen < data.length) {
                    remaining = Arrays.copyOfRange(data, totalRetLen, data.length);
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public abstract int readFrame(int port, byte[] dataBuffer);

    public int close(int port) {
        int ret = SerialPortInterface.close(port);
        Log.v("BaseSerialPortTool", "SerialPortInterface.close():" + ret);
        return ret;
    }


    public int open(int port) {
        int ret;
        ret = SerialPortInterface.open(port);
        Log.v("BaseSerialPortTool", "SerialPortInterface.open():" + ret);
        // A failed open returns its own code unchanged. A failed baud rate setting closes the port
        // and returns -6.
        if (ret >= 0) {
            ret = SerialPortInterface.set_baudrate(baudrate, port);
            Log.i("BaseSerialPortTool", "SerialPortInterface.set_baudrate:" + baudrate + "," + ret);
            if (ret < 0) {
                SerialPortInterface.close(port);
                ret = -6;
            }
        }
        return ret;
    }

    /**
     * Only used by the next open call.
     */
    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

}
