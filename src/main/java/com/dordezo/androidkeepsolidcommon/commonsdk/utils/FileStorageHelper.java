/*
 * Reads and writes whole text files by path, with JSON wrappers on top. Reading goes line by line
 * as UTF-8 and adds a newline after every line, so a file without a final newline comes back with
 * one. A read failure yields null rather than an exception. Writing creates the file if needed and
 * replaces its content, and any IOException passes to the caller.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStorageHelper {
    private static final String LOG_TAG = FileStorageHelper.class.getSimpleName();

    /**
     * Returns null both for a missing file and for any read or decode error.
     */
    public static String getStringFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\n");
            }
            // On an exception the stream is closed when the try block exits.
            inputStreamReader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites any earlier content. createNewFile throws if the parent directory does not exist.
     */
    public static void saveStringToFile(String content, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw e;
            }
        }
        try (FileWriter fileWriter = new FileWriter(path)) {
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Reads the file twice, once to check for null and once to parse it. Throws JSONException when
     * the file is missing, unreadable or not a JSON object.
     */
    public static JSONObject getJsonFromFile(String path) throws JSONException {
        if (getStringFromFile(path) != null) {
            return new JSONObject(getStringFromFile(path));
        }
        throw new JSONException("File content is null!");
    }

    public static void saveJsonToFile(JSONObject json, String path) throws IOException {
        saveStringToFile(json.toString(), path);
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void removeFile(String path) {
        File file = new File(path);
        if (file.delete()) {
            file.getAbsoluteFile().delete();
        }
    }
}
