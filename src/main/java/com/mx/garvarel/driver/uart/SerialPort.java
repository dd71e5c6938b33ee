package com.mx.garvarel.driver.uart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A serial port opened as its device file. The baud rate is set with stty where the platform has
 * it; elsewhere setBaudrate reports false and the port keeps its rate.
 */
public class SerialPort {
    private final File device;
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    /**
     * @param flags open flags of the native driver; a device file opened from Java takes none
     * @throws IOException when the device file can't be opened for reading and writing
     */
    public SerialPort(File device, int baudrate, int flags) throws IOException {
        this.device = device;
        this.inputStream = new FileInputStream(device);
        try {
            this.outputStream = new FileOutputStream(device);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        setBaudrate(baudrate);
    }

    public FileInputStream getInputStream() {
        return inputStream;
    }

    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    public boolean setBaudrate(int baudrate) {
        try {
            Process stty = new ProcessBuilder("stty", "-F", device.getAbsolutePath(), String.valueOf(baudrate))
                    .redirectErrorStream(true).start();
            return stty.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ignored) {
            // the descriptor is released either way
        }
    }
}
