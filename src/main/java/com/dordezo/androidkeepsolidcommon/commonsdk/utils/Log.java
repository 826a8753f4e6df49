/*
 * Static logging helpers whose level methods only append to files on external storage, and only
 * while LOG_TO_FILE_ENABLED is true; they do not forward anything to android.util.Log. With the
 * flags as declared, these calls write nothing. When active, saveLogFile builds one timestamped
 * line and sends it either to a single file per day or to a per-tag file in a per-day folder,
 * chosen by LOG_MULTIPLE_FILES. It also sets the shared static logFolder, which the write helpers
 * read, so they must only be reached through saveLogFile.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    /**
     * Reported by isEnabled, but file output is governed by LOG_TO_FILE_ENABLED alone.
     */
    public static final boolean LOG_ENABLED = true;
    public static final boolean LOG_TO_FILE_ENABLED = false;
    public static final boolean LOG_MULTIPLE_FILES = false;
    private static final String LOG_FOLDER_NAME = "VPNULogs";
    private static final String LOG_TYPE_D = "D";
    private static final String LOG_TYPE_WTF = "WTF";
    private static final String LOG_TYPE_E = "E";
    private static final String LOG_TYPE_V = "V";
    private static final String LOG_TYPE_W = "W";
    private static final String LOG_TYPE_I = "I";
    private static File logFolder;

    public static boolean isEnabled() {
        return LOG_ENABLED;
    }

    public static void d(String tag, String message) {
        if (LOG_TO_FILE_ENABLED)
            saveLogFile(tag, message, LOG_TYPE_D);
    }

    public static void wtf(String tag, String message) {
        if (LOG_TO_FILE_ENABLED)
            saveLogFile(tag, message, LOG_TYPE_WTF);
    }

    public static void e(String tag, String message) {
        if (LOG_TO_FILE_ENABLED)
            saveLogFile(tag, message, LOG_TYPE_E);
    }

    public static void v(String tag, String message) {
        if (LOG_TO_FILE_ENABLED)
            saveLogFile(tag, message, LOG_TYPE_V);
    }

    public static void w(String tag, String message) {
        if (LOG_TO_FILE_ENABLED)
            saveLogFile(tag, message, LOG_TYPE_W);
    }

    public static void i(String tag, String message) {
        if (LOG_TO_FILE_ENABLED)
            saveLogFile(tag, message, LOG_TYPE_I);
    }


    /**
     * Builds a line such as "MM.dd HH:mm:ss.SSS [E]/Net: up" for tag "Net", message "up" and type
     * E. The file or folder name uses the same moment formatted as dd_MM_yyyy, so entries roll
     * over to a new name each day. Both formatters are created per call, so no SimpleDateFormat is
     * shared between threads.
     */
    private static void saveLogFile(String tag, String message, String logType) {
        File sdCard = Environment.getExternalStorageDirectory();
        logFolder = new File(sdCard, LOG_FOLDER_NAME + "/");
        if (!logFolder.exists()) {
            // mkdir creates only the last path level; the parent is the external storage root, so
            // one level is enough.
            logFolder.mkdir();
        }

        Date date = new Date();
        SimpleDateFormat normalDateFormat1 = new SimpleDateFormat("MM.dd HH:mm:ss.SSS");
        SimpleDateFormat filenameDateFormat = new SimpleDateFormat("dd_MM_yyyy");

        String date1 = normalDateFormat1.format(date);
        String filenameDate = filenameDateFormat.format(date);

        String fullMessage = date1 + " [" + logType + "]/" + tag + ": " + message;

        if (LOG_MULTIPLE_FILES)
            writeToSeparatedFiles(tag, fullMessage, filenameDate);
        else
            writeToOneFile(fullMessage, filenameDate);

    }

    /**
     * Creates a folder per day under logFolder and appends to log_<tag>.txt inside it, so each tag
     * gets its own file for that day.
     */
    private static void writeToSeparatedFiles(String tag, String fullMessage, String filenameDate) {
        File folder = new File(logFolder, filenameDate + "/");
        if (!folder.exists()) {
            folder.mkdir();
        }

        File file = new File(folder, "log_" + tag + ".txt");
        writeToFile(file, fullMessage);

    }

    private static void writeToOneFile(String fullMessage, String filenameDate) {
        File file = new File(logFolder, "log_" + filenameDate + ".txt");
        writeToFile(file, fullMessage);
    }

    /**
     * Opens the file in append mode, so each call adds one line after the existing content. Any
     * IOException is printed and that message is dropped.
     */
    private static void writeToFile(File file, String fullMessage) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fOut = new FileOutputStream(file, true);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            BufferedWriter writer = new BufferedWriter(osw);
            writer.write(fullMessage);
            writer.newLine();
            writer.close();
            osw.close();

            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
