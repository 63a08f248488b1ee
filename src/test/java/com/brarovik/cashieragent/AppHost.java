package com.brarovik.cashieragent;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.tptp.TptpPaymentService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ui.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Does the host's part for the app under Robolectric: routes the bind of the payment app to its
 * stand-in, sets ro.serialno, starts MainActivity from the manifest and runs the main looper.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Each request the payment app was sent and its answer, as JSON. */
    public static final List<JsonObject[]> tptpCalls = new CopyOnWriteArrayList<>();

    /** Routes the bind of com.brarovik.tptp.pay to the payment-app stand-in and sets ro.serialno. */
    public static void prepare() {
        tptpCalls.clear();
        IBinder service = Robolectric.setupService(TptpPaymentService.class).onBind(null);
        IBinder recording = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 3) {
                    return service.transact(code, data, reply, flags);
                }
                data.enforceInterface("com.brarovik.tptp.aidl.ICloudPay");
                JsonObject request = JsonParser.parseString(data.readString()).getAsJsonObject();
                boolean handled = service.transact(code, data, reply, flags);
                reply.readException();
                tptpCalls.add(new JsonObject[]{request, JsonParser.parseString(reply.readString()).getAsJsonObject()});
                reply.setDataPosition(0);
                return handled;
            }
        };
        // as on a device, unbinding does not report a disconnect
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.brarovik.tptp.pay").setPackage("com.brarovik.tptp"),
                new ComponentName("com.brarovik.tptp", TptpPaymentService.class.getName()), recording);
        ShadowSystemProperties.override("ro.serialno", "Q3V0SN0000012345");
    }

    /** Starts the app for a test, with banners from this machine unless the test set its own. */
    public static ActivityController<MainActivity> start() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CashierConfig", Context.MODE_PRIVATE);
        if (!prefs.contains("BannerList")) {
            prefs.edit().putString("BannerList", "http://localhost/banner.png,").commit();
        }
        return launch();
    }

    public static ActivityController<MainActivity> launch() {
        prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Stops the running processor and destroys the activity, so nothing of it outlives the test. */
    public static void finish(ActivityController<MainActivity> controller) {
        HomeFragment home = home(controller.get());
        if (home != null) {
            home.getTransViewModel().stopCurrentProcessor();
        }
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // the processor's loop closes its port when it sees the stop
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("serialport.") || name.startsWith("tptp."))
                .forEach(System::clearProperty);
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    /** Runs what is due on the main looper, letting a frame's time pass so views lay out. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The text views under root, depth first. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The window of the dialog shown last, once one is showing. */
    public static View dialog() throws Exception {
        waitUntil(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the text under root, or the nearest clickable view holding it. */
    public static void click(View root, String text) {
        View view = texts(root).stream().filter(t -> text.contentEquals(t.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + text + "\" shown"));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Answers the input dialog shown last: types the text and confirms. */
    public static void enter(String text) throws Exception {
        View dialog = dialog();
        EditText edit = (EditText) texts(dialog).stream().filter(t -> t instanceof EditText).findFirst().get();
        edit.setText(text);
        click(dialog, "Confirm");
    }

    /** Runs the main looper until the condition holds, failing after timeoutMillis. */
    public static void waitUntil(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            Thread.sleep(10);
        }
    }

    /** The other end of a serial port: the register, vending machine or ECR. */
    public static final class SerialPeer implements AutoCloseable {
        private final ServerSocket server;
        private Socket socket;
        /** When the first byte of the last read came. */
        public long firstByteNanos;

        /** Listens on this machine and points the port's address at it. */
        public SerialPeer(int portId) throws IOException {
            server = new ServerSocket(0);
            System.setProperty("serialport." + portId, "localhost:" + server.getLocalPort());
        }

        /**
         * Waits for the app to open the port (the main looper keeps running meanwhile), and takes
         * the newest connection once none has come for a while: a restarted processor may open
         * the port again while the old one is still closing it.
         */
        public SerialPeer connect() throws Exception {
            Socket accepted = accept(20000);
            if (accepted == null) {
                throw new AssertionError("the app did not open the port");
            }
            for (Socket newer = accepted; newer != null; newer = accept(500)) {
                if (socket != null) {
                    socket.close();
                }
                socket = newer;
                socket.setSoTimeout(100);
            }
            return this;
        }

        private Socket accept(int timeoutMillis) throws Exception {
            Socket[] accepted = new Socket[1];
            server.setSoTimeout(timeoutMillis);
            Thread acceptor = new Thread(() -> {
                try {
                    accepted[0] = server.accept();
                } catch (IOException ignored) {
                }
            });
            acceptor.start();
            waitUntil(timeoutMillis + 1000, () -> !acceptor.isAlive());
            return accepted[0];
        }

        public void send(byte[] bytes) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }

        /** Reads exactly n bytes, running the main looper meanwhile. */
        public byte[] read(int n) throws Exception {
            InputStream in = socket.getInputStream();
            byte[] bytes = new byte[n];
            int count = 0;
            long end = System.currentTimeMillis() + 15000;
            while (count < n) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("only " + count + " of " + n + " bytes came");
                }
                idle();
                try {
                    int got = in.read(bytes, count, n - count);
                    if (got < 0) {
                        throw new AssertionError("the app closed the port");
                    }
                    if (count == 0) {
                        firstByteNanos = System.nanoTime();
                    }
                    count += got;
                } catch (SocketTimeoutException ignored) {
                }
            }
            return bytes;
        }

        /** True once the app has closed its end. */
        public boolean closedByApp() throws Exception {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                idle();
                try {
                    if (socket.getInputStream().read() < 0) {
                        return true;
                    }
                } catch (SocketTimeoutException ignored) {
                }
            }
            return false;
        }

        /** True when nothing comes for the given time. */
        public boolean silentFor(long millis) throws Exception {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
            return socket.getInputStream().available() == 0;
        }

        /** Reads up to and including the first occurrence of end. */
        public String readUntil(String end) throws Exception {
            StringBuilder text = new StringBuilder();
            while (text.indexOf(end) < 0) {
                text.append((char) (read(1)[0] & 0xff));
            }
            return text.toString();
        }

        @Override
        public void close() throws IOException {
            if (socket != null) {
                socket.close();
            }
            server.close();
        }
    }
}
