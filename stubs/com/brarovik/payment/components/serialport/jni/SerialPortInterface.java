// Stand-in for the terminal's serial port JNI library: each port carries its bytes over a TCP
// connection to the address in the system property serialport.<port id> (for example
// -Dserialport.1=localhost:7001), so a register, vending machine or ECR on the other end talks to
// the app as it would over the wire.
package com.brarovik.payment.components.serialport.jni;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SerialPortInterface {
    public static final int SERIAL_EXT = 1;
    public static final int SERIAL_USB_HOST = 2;
    public static final int SERIAL_USB_SLAVE = 3;

    private static final Map<Integer, Port> ports = new ConcurrentHashMap<>();

    private static final class Port {
        final Socket socket;
        volatile int cancels;

        Port(Socket socket) {
            this.socket = socket;
        }
    }

    private SerialPortInterface() {
    }

    /** Returns the port id, or -1 when no address is set, nothing listens there or it is open. */
    public static int open(int port) {
        String address = System.getProperty("serialport." + port);
        if (address == null || address.lastIndexOf(':') < 0 || ports.containsKey(port)) {
            return -1;
        }
        int colon = address.lastIndexOf(':');
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), 1000);
            socket.setTcpNoDelay(true);
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        ports.put(port, new Port(socket));
        return port;
    }

    public static int close(int port) {
        Port p = ports.remove(port);
        if (p == null) {
            return -1;
        }
        try {
            p.socket.close();
        } catch (IOException ignored) {
        }
        return 0;
    }

    /** A TCP connection has no line speed: the rate is only accepted for an open port. */
    public static int set_baudrate(int rate, int port) {
        return ports.containsKey(port) && rate > 0 ? 0 : -1;
    }

    /**
     * Reads up to length bytes into buffer at offset within timeoutMillis (-1: no limit). Returns
     * the count read when it is complete, the time is up or cancel(port) was called, and -1 when
     * the port is not open or the other end has closed it.
     */
    public static int read(byte[] buffer, int offset, int length, int timeoutMillis, int port) {
        Port p = ports.get(port);
        if (p == null) {
            return -1;
        }
        int cancels = p.cancels;
        long deadline = timeoutMillis < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMillis;
        int count = 0;
        try {
            p.socket.setSoTimeout(20);
            while (count < length && p.cancels == cancels && System.currentTimeMillis() < deadline) {
                try {
                    int n = p.socket.getInputStream().read(buffer, offset + count, length - count);
                    if (n < 0) {
                        return count > 0 ? count : -1;
                    }
                    count += n;
                } catch (SocketTimeoutException e) {
                    // poll the deadline and cancel again
                }
            }
        } catch (IOException e) {
            return count > 0 ? count : -1;
        }
        return count;
    }

    public static int write(byte[] buffer, int length, int port) {
        Port p = ports.get(port);
        if (p == null) {
            return -1;
        }
        try {
            p.socket.getOutputStream().write(buffer, 0, length);
            p.socket.getOutputStream().flush();
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Makes a read that is waiting on the port return at once. */
    public static int cancel(int port) {
        Port p = ports.get(port);
        if (p == null) {
            return -1;
        }
        p.cancels++;
        return 0;
    }
}
