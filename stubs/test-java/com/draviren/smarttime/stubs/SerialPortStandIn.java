package com.draviren.smarttime.stubs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the serial port that the SM62 module hangs on: a pseudo-terminal whose slave
 * side's path the app opens as its device file. It records what the app sends, with the line
 * speed the port had when the bytes arrived, and answers nothing by itself (the SM62 commands
 * that would ask for answers are empty in the app); a caller can send bytes as the module. The pseudo-terminal comes from libserial_port_standin.
 */
public final class SerialPortStandIn implements AutoCloseable {
    static {
        System.loadLibrary("serial_port_standin");
    }

    /** Bytes from the app and the speed they came at. */
    public static final class Sent {
        public final byte[] bytes;
        public final int speed;

        Sent(byte[] bytes, int speed) {
            this.bytes = bytes;
            this.speed = speed;
        }
    }

    private final int master;
    private final int slave;
    private final String path;
    private final List<Sent> sent = new ArrayList<>();
    private final Thread reader;
    private volatile boolean open = true;

    public SerialPortStandIn() {
        master = openMaster();
        path = master < 0 ? null : slavePath(master);
        // held open so that the line keeps its settings between the app's opens
        slave = path == null ? -1 : openSlave(path);
        if (slave < 0) {
            throw new IllegalStateException("no pseudo-terminal");
        }
        reader = new Thread(this::read, "serial-port-stand-in");
        reader.setDaemon(true);
        reader.start();
    }

    /** The device file to give the app. */
    public String path() {
        return path;
    }

    /** Sends bytes to the app as the module would. */
    public void send(byte[] bytes) {
        if (writeMaster(master, bytes) != bytes.length) {
            throw new IllegalStateException("not sent");
        }
    }

    /** The line speed now set on the port. */
    public int speed() {
        return speed(slave);
    }

    /** What the app has sent so far, one entry a write as it arrived. */
    public synchronized List<Sent> sent() {
        return new ArrayList<>(sent);
    }

    /** Waits until the app has sent count writes, at most timeoutMs. */
    public List<Sent> awaitSent(int count, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (sent.size() < count && System.currentTimeMillis() < deadline) {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            return new ArrayList<>(sent);
        }
    }

    private void read() {
        byte[] buffer = new byte[4096];
        while (open) {
            int n = readMaster(master, buffer, 50);
            if (n > 0) {
                int speedNow = speed(slave);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bytes.write(buffer, 0, n);
                synchronized (this) {
                    sent.add(new Sent(bytes.toByteArray(), speedNow));
                    notifyAll();
                }
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        open = false;
        reader.join();
        closeFd(slave);
        closeFd(master);
    }

    private static native int openMaster();

    private static native String slavePath(int master);

    private static native int readMaster(int master, byte[] buffer, int timeoutMs);

    private static native int writeMaster(int master, byte[] data);

    private static native int speed(int slave);

    private static native int openSlave(String path);

    private static native void closeFd(int fd);
}
