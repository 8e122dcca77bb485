/*
 * Static logger that writes info messages to the Android log. After openLog succeeds, it also
 * appends them to a size-limited MiladorLog.txt whose location follows the SD-card trace setting.
 * Errors go only to the Android log, and only when that level is loggable for the tag.
 */
package com.milador.blckink.router.engine;

import android.util.Log;

import com.milador.blckink.router.log.FileSink;
import com.milador.blckink.router.log.FileSinkFactory;
import com.milador.blckink.router.log.StorageHelper;
import com.milador.blckink.router.engine.save.PenSettings;

public class MiladorLog {
    private static FileSink logFile;

    public static void logError(String tag, String msg) {
        // write to Android log
        if (Log.isLoggable(tag, Log.ERROR))
            Log.e(tag, msg);
    }

    /**
     * Deletes both the internal and the SD-card copy before opening, so each session starts a new
     * file; returns false when the sink cannot be opened.
     */
    public static boolean openLog() {
        // remove the old log file
        resetLog();

        // the log file is limited to 256K
        logFile = FileSinkFactory.open("MiladorLog.txt", PenSettings.getInstance().isTraceOnSdCard(), true, 256 * 1024);
        return logFile != null;
   }

    public static void resetLog() {
        closeLog();
        logFile = null;
        // delete if exists
        StorageHelper.deleteFile(FileSinkFactory.buildPath("MiladorLog.txt", false));
        StorageHelper.deleteFile(FileSinkFactory.buildPath("MiladorLog.txt", true));
    }

    public static void logInfo(String tag, String msg) {
        writeLog(tag, msg);
    }

    public static void closeLog() {
        try {
            logFile.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Synchronized so that lines from different threads are not interleaved in the file.
     */
    public synchronized static void writeLog(String tag, String msg) {
        // write to Android log
        Log.i(tag, msg);
        // write to file
        if (logFile != null) {
            try {
                logFile.writeString(msg + "\n");
            } catch (Exception ex) {
                System.out.println();
            }
        }
    }

    public static String readLog() {
        String file = FileSinkFactory.buildPath("MiladorLog.txt", PenSettings.getInstance().isTraceOnSdCard());

        // read final
        return new String(StorageHelper.readFile(file));
    }
}
