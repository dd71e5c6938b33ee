/*
 * Wraps android.util.Log behind one static threshold and can dump a throwable to a timestamped
 * file. Each of v, d, i, w and e passes its Log priority to println, which drops messages below
 * logLevel and formats only when arguments are given. saveCrashToFile builds the report through
 * collectCrashLog, which tries a PrintWriter dump first and a manual walk of the cause chain
 * second. It then hands the report to writeExMessageToFile.
 */
package com.soldeza.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtils {

    /**
     * The default of 99 is above every Log priority (VERBOSE 2 up to ASSERT 7), so nothing is
     * printed until setLogLevel or logAble lowers it.
     */
    private static int logLevel = 99;

    @Deprecated
    public static void logAble(boolean able) {
        // true selects VERBOSE and lets every level through; false restores 99, which silences all
        // of them.
        setLogLevel(able ? Log.VERBOSE : 99);
    }

    public static void setLogLevel(int level) {
        LogUtils.logLevel = level;
    }

    public static void saveCrashToFile(Throwable throwable, Context context) {
        // Crash files are written only when the level was set to exactly -1. Being below every
        // priority, that value also turns all logging on.
        if (logLevel == -1) {
            String logStr = collectCrashLog(throwable);
            File dir;
            if (context == null) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                dir = context.getExternalFilesDir(null);
            }
            // The timestamp has one-second resolution. Two crashes in the same second get the same
            // name, and the later write replaces the earlier file because FileOutputStream
            // truncates by default.
            String time = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
            File file = new File(dir, time + ".crash");
            writeExMessageToFile(logStr, file);
        }
    }

    public static void v(String tag, String format, Object... objects){
        println(Log.VERBOSE, tag, format, objects);
    }

    public static void d(String tag, String format, Object... objects){
        println(Log.DEBUG, tag, format, objects);
    }

    public static void i(String tag, String format, Object... objects){
        println(Log.INFO, tag, format, objects);
    }

    public static void w(String tag, String format, Object... objects){
        println(Log.WARN, tag, format, objects);
    }

    public static void e(String tag, String format, Object... objects){
        println(Log.ERROR, tag, format, objects);
    }

    private static void println(int level, String tag, String format, Object... objects){
        // Example: after setLogLevel(Log.WARN), d passes 3, which is below 5 and dropped, while w
        // (5) and e (6) are printed.
        if (level < logLevel) {
            return;
        }
        // With no arguments the text is logged as it is, so a literal '%' in a plain message never
        // reaches String.format, which could throw on it.
        if(objects == null||objects.length == 0) {
            Log.println(level, tag,  format);
        }else {
            Log.println(level, tag,  String.format(format, objects));
        }
    }

    private static String collectCrashLog(Throwable ex) {
        // 尝试使用Ex中的Write对象收集异常信息
        String exMessage = tryCollectMessageByWrite(ex);
        // Each collector returns null only when it caught an exception, so the fallback runs only
        // after the first attempt failed.
        if (exMessage == null) {
            exMessage = tryCollectMessageByEx(ex);
        }
        if (exMessage == null) {
            return "Can't collect crash log !";
        }
        String logInfo = "";
        logInfo += "Version Name : [1.2.0]\n";
        logInfo += "Version Code : [13]\n";
        logInfo += "Crash Info : \n";
        logInfo += exMessage;
        return logInfo;
    }

    private static String tryCollectMessageByWrite(Throwable ex) {
        String exMessage = null;
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            exMessage = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exMessage;
    }

    private static String tryCollectMessageByEx(Throwable ex) {
        String exMessage = null;
        try {
            StringBuilder msgBuild = new StringBuilder();
            Throwable cause = ex;
            while (cause != null) {
                msgBuild.append(cause.toString());
                msgBuild.append('\n');
                StackTraceElement[] stackTraceElements = cause.getStackTrace();
                for (StackTraceElement ste : stackTraceElements) {
                    msgBuild.append(ste);
                    msgBuild.append('\n');
                }
                cause = cause.getCause();
            }
            exMessage = msgBuild.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exMessage;
    }

    /**
     * Any write error is swallowed and not reported. getBytes encodes with the platform default
     * charset.
     */
    private static void writeExMessageToFile(String exMessage, File file) {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(exMessage.getBytes());
            outputStream.flush();
        } catch (Exception e) {
        }
    }

}
