/*
 * Wraps a serial device so that received bytes arrive through a callback and writes go straight
 * out. open builds the SerialPort, takes its two streams and starts a ReadThread. That thread
 * reads into a single buffer and passes each chunk to the current ReadCallBack. The callback can
 * be set before or after open, because setReadCallBack also forwards it to a reader that is
 * already running. close releases the streams, then stops the reader and the port.
 */
package com.mx.garvarel.driver.uart;

import com.mx.garvarel.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 串口代理
 */
public class SerialPortProxy {
    private static final String TAG = "Mx-SerialPortProxy";
    /**
     * Stays null until open succeeds, so updateBaudrate must only be called after a successful
     * open.
     */
    private SerialPort serialPort;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private ReadThread readThread;
    /**
     * Kept here so that a callback set before open still reaches the ReadThread that open creates
     * later.
     */
    private ReadCallBack readCallBack;


    /**
     * 打开串口
     * @param device 串口
     * @param baudRate 波特率
     * @param bufferSize 缓冲区大小
     * @return 0 成功，-1 失败
     */
    public int open(String device, int baudRate, int bufferSize) {

        // Any exception from creating the port is reported as -1, and no streams or reader thread
        // are created.
        try {
            /* Open the serial port */
            serialPort = new SerialPort(new File(device), baudRate, 0);
        } catch (Exception e) {
            return -1;
        }

        inputStream = serialPort.getInputStream();

        outputStream = serialPort.getOutputStream();
        // bufferSize is the length of the reader's one buffer, so each callback receives at most
        // this many bytes.
        readThread = new ReadThread(inputStream, bufferSize);
        if (readCallBack != null) {
            readThread.setReadCallBack(readCallBack);
        }
        // The thread starts only after the callback is attached, so even the first chunk read is
        // delivered.
        readThread.start();
        return 0;
    }

    /**
     * 更新波特率
     *
     * @param baudrate 波特率
     */
    public void updateBaudrate(int baudrate) {
        boolean setBaudrate = serialPort.setBaudrate(baudrate);
        LogUtils.i(TAG, "updateBaudrate: " + baudrate + " Result :" + setBaudrate);
    }


    public boolean isOpened() {
        // Openness is judged by the streams, which close sets to null; serialPort itself is never
        // cleared.
        return inputStream != null && outputStream != null;
    }

    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception ignored) {

        } finally {
            // This runs in finally, so the reader and the port are released even if closing a
            // stream throws.
            if (readThread != null) {
                // The reader checks this flag only before each read call, not during a read that
                // is already in progress.
                readThread.interrupt();
            }
            if (serialPort != null) {
                serialPort.close();
            }
        }
    }

    /**
     * 设置读取回调
     *
     * @param readCallBack 回调接口
     */
    public void setReadCallBack(ReadCallBack readCallBack) {
        this.readCallBack = readCallBack;
        if (readThread != null) {
            readThread.setReadCallBack(readCallBack);
        }
    }

    /**
     * Calling write before open or after close raises an IOException instead of silently dropping
     * the data.
     */
    public void write(byte[] data, int offset, int length) throws IOException {
        if (outputStream == null) {
            throw new IOException("outputStream == null ");
        }
        outputStream.write(data, offset, length);
    }

    public interface ReadCallBack {
        /**
         * data is the reader's reused buffer: only the first length bytes are valid, and the next
         * read overwrites them.
         */
        void onReadBytes(byte[] data, int length);
    }

    class ReadThread extends Thread {
        private FileInputStream inputStream;
        private int bufferSize;
        private ReadCallBack readCallBack;

        ReadThread(FileInputStream inputStream, int bufferSize) {
            this.inputStream = inputStream;
            this.bufferSize = bufferSize;
        }

        void setReadCallBack(ReadCallBack readCallBack) {
            this.readCallBack = readCallBack;
        }

        @Override
        public void run() {
            super.run();
            LogUtils.v(TAG, "ReadThread Start ," + hashCode());
            try {
                byte[] buffer = new byte[bufferSize];
                int size;
                // The loop stops on interrupt, on end of stream (-1), or on an exception, which is
                // logged below.
                while (!isInterrupted() && (size = inputStream.read(buffer)) != -1) {
                    if (readCallBack != null) {
                        readCallBack.onReadBytes(buffer, size);
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "ReadThread Error", e);
            }
            LogUtils.v(TAG, "ReadThread End , " + hashCode());
        }
    }
}
