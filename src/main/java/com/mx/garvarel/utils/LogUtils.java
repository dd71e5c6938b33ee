/*
 * Routes log calls to Android logcat and to a rolling file, each gated by its own priority
 * threshold, and writes crash traces and fingerprint images to app storage. Both thresholds start
 * at 99, above every Log priority, so nothing is logged until setLogLevel or setLogFileLevel
 * lowers them. setLogFileLevel also stores the Context that image saving and FileLogger use to
 * find the external files directory. Crash saving builds a text report from the throwable chain
 * and runs only when the logcat level is exactly -1.
 */
package com.mx.garvarel.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.mx.garvarel.BuildConfig;
import com.mx.garvarel.common.MxImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtils {
    /**
     * Shared static Context; when it is null, image saving falls back to the external storage
     * root.
     */
    public static Context context ;
    private static int logLevel = 99;
    private static int logLevelFile = 99;

    @Deprecated
    public static void logAble(boolean logAble) {
        // true maps to VERBOSE, which lets every priority through; false restores the blocking 99.
        setLogLevel(logAble ? Log.VERBOSE : 99);
    }

    public static void setLogLevel(int logLevel) {
        LogUtils.logLevel = logLevel;
    }

    public static void setLogFileLevel(Context context ,int logLevel) {
        LogUtils.logLevelFile = logLevel;
        LogUtils.context = context ;
    }

    /**
     * Uses its own context argument, not the stored one, and falls back to the external storage
     * root when it is null; write errors are swallowed by writeExMessageToFile.
     */
    public static void saveCrashToFile(Throwable e, Context context) {
        // only level -1
        if (logLevel == -1) {
            String log = collectCrashLog(e);
            File dir;
            if (context == null) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                dir = context.getExternalFilesDir(null);
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.getDefault());
            String format = simpleDateFormat.format(System.currentTimeMillis());

            // Named from the formatted current time with a .crash suffix.
            File crashFile = new File(dir, format + ".crash");

            writeExMessageToFile(crashFile, log.getBytes());
        }

    }


    /**
     * Runs regardless of log levels. Width and height are joined without a separator, so a 208 x
     * 288 image is named <tag>_image_208288_<time>.bmp. A nonzero code from RawBitmapUtils.saveBMP
     * is only logged.
     */
    public static void saveMxImageToFile(MxImage mxImage, String tag) {
        Context context = LogUtils.context;

        File dir;
        if (context == null) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = context.getExternalFilesDir(null);
        }

        String prefix = tag == null ? "" : tag;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.getDefault());
        String format = simpleDateFormat.format(System.currentTimeMillis());

        File logFile = new File(dir, String.format("%s_image_%d%d_%s.bmp",prefix, mxImage.width, mxImage.height,format));

        int result = RawBitmapUtils.saveBMP(logFile.getAbsolutePath(), mxImage.data, mxImage.width, mxImage.height);

        if (result != 0) {
            LogUtils.e("MxLog", "saveMxImageToFile failed , code %s", result);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        println(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        println(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        println(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        println(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        println(Log.ERROR, tag, msg, args);
    }

    /**
     * Goes only to logcat, never to the file, and always passes msg through String.format, even
     * with no args.
     */
    public static void e(String tag, Throwable tr, String msg, Object... args) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, String.format(msg, args), tr);
        }
    }

    /**
     * Priorities run from VERBOSE (2) to ASSERT (7), so a threshold of 99 blocks all of them. msg
     * is formatted only when args are given, so a literal '%' with no args prints as is. The file
     * logger gets the raw msg and args and formats them itself.
     */
    private static void println(int priority, String tag, String msg, Object... args) {
        if (priority >= logLevel) {
            if (args == null || args.length == 0) {
                Log.println(priority, tag, msg);
            } else {
                Log.println(priority, tag, String.format(msg, args));
            }
        }
        if (priority >= logLevelFile){
            FileLogger.INSTANCE.log(context , priority , tag , msg, args);
        }
    }

    private static String collectCrashLog(Throwable e) {

        // The stack-trace printer is tried first; the manual walk runs only if it threw and left
        // message null.
        String message = tryCollectMessageByWrite(e);
        if (message == null) {
            message = tryCollectMessageByEx(e);
        }
        if (message == null) {
            return "Can't collect crash log !";
        }
        StringBuilder msgBuild = new StringBuilder();
        // Prefixes the build's version name and code from BuildConfig.
        msgBuild.append("Version Name : [" + BuildConfig.VERSION_NAME + "]\n");
        msgBuild.append("Version Code : [" + BuildConfig.VERSION_CODE + "]\n");
        msgBuild.append("Crash Info : ").append("\n");
        msgBuild.append(message);

        return msgBuild.toString();
    }

    private static String tryCollectMessageByWrite(Throwable e) {
        String message = null;
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);

            // printStackTrace already prints the Caused by chain, so each cause is printed again
            // on its own after the full trace.
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            message = writer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return message;
    }

    private static String tryCollectMessageByEx(Throwable e) {
        String message = null;

        try {
            StringBuilder msgBuild = new StringBuilder();

            Throwable cause = e;
            // Fallback: each throwable in the cause chain as toString, followed by its stack
            // frames, one per line.
            for (; cause != null; cause = cause.getCause()) {
                msgBuild.append(cause.toString()).append('\n');
                StackTraceElement[] traceElements = cause.getStackTrace();
                for (StackTraceElement traceElement : traceElements) {
                    msgBuild.append(traceElement).append('\n');
                }
            }

            message = msgBuild.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return message;
    }

    private static void writeExMessageToFile(File file, byte[] exMsg) {
        // Opens without append, so an existing file is replaced; any failure is silently dropped.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(exMsg);
            fos.flush();
        } catch (Exception ignored) {

        }

    }

    /**
     * Single shared instance; log is synchronized, which also serializes use of the
     * SimpleDateFormat field and the open file handle.
     */
    static class FileLogger{
        public static final FileLogger INSTANCE = new FileLogger();
        private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        private RandomAccessFile randomAccessFile;
        public synchronized void log(Context context , int priority,  String tag, String format, Object... args){
            String time = simpleDateFormat.format(System.currentTimeMillis());

            String message = args == null || args.length == 0 ? format : String.format(format, args);

            int maxLen = 128;

            if (message.length() > maxLen) {
                // Messages longer than 128 characters are cut to their first 128.
                message = message.substring(0, Math.min(message.length(), maxLen));
            }

            String log = String.format("", time, getLevelText(priority), tag, message);

            // 10 MiB, i.e. 10485760 bytes.
            int maxFileSize = 1024 * 1024 * 10;
            try {
                // The file is opened on the first write and named from the current time; this
                // needs a non-null Context, since getExternalFilesDir is called on it.
                if (randomAccessFile == null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
                    File logFile = new File(context.getExternalFilesDir(null) , simpleDateFormat.format(System.currentTimeMillis()) +".log");
                    randomAccessFile = new RandomAccessFile(logFile, "");
                }
                randomAccessFile.write(log.getBytes());
                // The size is checked after the write, so a file can pass 10 MiB by one line
                // before it is closed. Clearing the handle makes the next call open a new file.
                if (randomAccessFile.length() > maxFileSize) {
                    randomAccessFile.close();
                    randomAccessFile = null;
                }
            } catch (IOException e) {
                // On an I/O failure the line is lost, but later calls still try again.
                e.printStackTrace();
            }

        }

        String getLevelText(int priority){
            switch (priority){
                case Log.VERBOSE: return "";
                case Log.DEBUG: return "";
                case Log.INFO: return "";
                case Log.WARN: return "";
                case Log.ERROR: return "";
                case Log.ASSERT: return "";
                default: return "";
            }
        }
    }
}
