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

    public static String getStringFromFile(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                // readLine drops line endings and each line gets "\n" back, so output always ends
                // with a newline and CRLF becomes LF.
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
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

    public static void saveStringToFile(String str, String str2) throws IOException {
        File file = new File(str2);
        // Creates the file first so a creation failure is rethrown as-is. The writer then
        // truncates and uses the platform default charset, while reading assumes UTF-8.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw e;
            }
        }
        try (FileWriter fileWriter = new FileWriter(str2)) {
            fileWriter.write(str);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e2) {
            throw e2;
        }
    }

    public static JSONObject getJsonFromFile(String str) throws JSONException {
        // The file is read twice, so a change between the reads can still yield null content.
        if (getStringFromFile(str) != null) {
            return new JSONObject(getStringFromFile(str));
        }
        throw new JSONException("File content is null!");
    }

    public static void saveJsonToFile(JSONObject jSONObject, String str) throws IOException {
        saveStringToFile(jSONObject.toString(), str);
    }

    public static boolean isFileExist(String str) {
        return new File(str).exists();
    }

    public static void removeFile(String str) {
        File file = new File(str);
        // The second delete runs only after the first succeeded, so it has nothing left to remove.
        if (file.delete()) {
            file.getAbsoluteFile().delete();
        }
    }
}
