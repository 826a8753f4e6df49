/*
 * Stores and reads settings in two backends: the "sdkinfo" SharedPreferences file and, for the
 * MultiProcess methods, one plain file per key under the app's files directory. Every key, and
 * every string or JSON value, passes through encrypt/decrypt, which use encryptionManager when it
 * is non-null and otherwise leave strings unchanged. init(Context) must run before any read or
 * write, because the SharedPreferences methods dereference context and the file methods build
 * paths from multiProcessOptionsDirectory. SharedPreferences edits all end in commit, where mode
 * picks a blocking or background write. String sets and JSON objects are stored as JSON text.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption.EncryptionManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSPreferencesManager {
    private static final String LOG_TAG = "KSPreferencesManager";
    private static final String SHARED_PREFERENCES_NAME = "sdkinfo";
    public static final String SALT = "SDK_SALT";
    public static final String LAST_GUEST_LOGIN_PREF = "LAST_GUEST_LOGIN_PREF";
    /**
     * Optional transform for keys and values; while it is null, encrypt and decrypt return their
     * input as is.
     */
    private EncryptionManager encryptionManager;
    private Context context;
    /**
     * Chooses how commit flushes SharedPreferences edits; starts as SYNC.
     */
    private CommitMode mode = CommitMode.SYNC;
    /**
     * Absolute files-directory path captured by init; null until then, which makes the file-backed
     * paths start with "null/".
     */
    private String multiProcessOptionsDirectory;

    private static KSPreferencesManager instance;

    // SINGLETON
    public synchronized static KSPreferencesManager getInstance() {
        if (instance == null)
            instance = new KSPreferencesManager();
        return instance;
    }

    private KSPreferencesManager() {
    }

    private String encrypt(String str) {
        if (str == null)
            return null;
        return encryptionManager != null ? encryptionManager.encrypt(str) : str;
    }

    private String decrypt(String str) {
        if (str == null)
            return null;
        return encryptionManager != null ? encryptionManager.decrypt(str) : str;
    }

    public String getPreference(String key) {
        return getPreference(key, null);
    }

    /**
     * The key is encrypted first so lookups hit the entry written by savePreference under the same
     * key. The default also goes through decrypt, so with an encryption manager set, a missing key
     * returns decrypt(defValue) rather than defValue itself.
     */
    public String getPreference(String key, String defValue) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        String result = preferences.getString(key, defValue);
        return decrypt(result);
    }

    public boolean getBooleanPreference(String key) {
        return getBooleanPreference(key, false);
    }

    /**
     * Only the key is transformed; booleans, like ints and longs, are stored unencrypted.
     */
    public boolean getBooleanPreference(String key, boolean defValue) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, defValue);
    }

    public int getIntPreference(String key) {
        return getIntPreference(key, 0);
    }
    
    /**
     * Reads the file named by the encrypted key, then decrypts its contents, mirroring
     * savePreferenceMultiProcess.
     */
    public String getPreferenceMultiProcess(String key) {
        String result = getFilePreference(encrypt(key));
        return decrypt(result);
    }
    
    /**
     * Reads the object written by saveStringSetPreferenceMultiProcess, whose one field is named by
     * the plain key and holds an array: key "tags" with {"a","b"} is stored as {"tags":["a","b"]}.
     * It returns null when there is no object, no such array, or an element read throws
     * JSONException. An empty array yields an empty set, and duplicates collapse.
     */
    public Set<String> getStringSetPreferenceMultiProcess(String key) {
        JSONObject json = getJSONPreferenceMultiProcess(key);
        JSONArray array = null;
        if (json != null) {
            array=  json.optJSONArray(key);
        }
        Set<String> result = null;
        if (array != null) {
            try {
                Set<String> values = new HashSet<>();
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getString(i));
                }
                // The set is assigned only after every element is read, so a failure partway
                // returns null and never a partial set.
                result = values;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getIntPreference(String key, int defValue) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, defValue);
    }

    public long getLongPreference(String key) {
        return getLongPreference(key, 0);
    }

    public long getLongPreference(String key, long defValue) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getLong(key, defValue);
    }

    /**
     * A null value stays null after encrypt, and putString with null removes the entry, as
     * SharedPreferences defines.
     */
    public void savePreference(String key, String value) {
        key = encrypt(key);
        value = encrypt(value);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        commit(editor);
    }
    
    public void savePreferenceMultiProcess(String key, String value) {
        saveFilePreference(encrypt(key), encrypt(value));
    }
    
    /**
     * The set is wrapped as {key: [...]} and saved through saveJSONPreferenceMultiProcess, which
     * encrypts both the file name and the text. If put throws, the error is printed and nothing is
     * written.
     */
    public void saveStringSetPreferenceMultiProcess(String key, Set<String> set) {
        JSONArray array = new JSONArray(set);
        try {
            saveJSONPreferenceMultiProcess(key, new JSONObject().put(key, array));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void clearPreference(String key) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        commit(editor);
    }
    
    /**
     * Deletes the per-key file instead of writing an empty value, so later reads see no stored
     * data.
     */
    public void clearPreferenceMultiProcess(String key) {
        clearFilePreference(encrypt(key));
    }

    public void saveBooleanPreference(String key, boolean value) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        commit(editor);
    }

    public void saveIntPreference(String key, int value) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        commit(editor);
    }

    public void saveLongPreference(String key, long value) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        commit(editor);
    }

    /**
     * Returns null when the entry is missing or empty, or when the decrypted text is not a valid
     * JSON object.
     */
    public JSONObject getJSONPreference(String key) {
        key = encrypt(key);

        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        String jsonString = preferences.getString(key, null);
        jsonString = decrypt(jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    public JSONObject getJSONPreferenceMultiProcess(String key) {
        String jsonString = getFilePreference(encrypt(key));
        jsonString = decrypt(jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * value must be non-null; its toString() output is encrypted as one string, so
     * getJSONPreference must decrypt before parsing.
     */
    public void saveJSONPreference(String key, JSONObject value) {
        key = encrypt(key);
        String jsonString = encrypt(value.toString());

        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, jsonString);
        commit(editor);
    }
    
    public void saveJSONPreferenceMultiProcess(String key, JSONObject value) {
        saveFilePreference(encrypt(key), encrypt(value.toString()));
    }

    /**
     * Only the key is transformed; the set's strings are stored and returned without encryption,
     * and null means no entry.
     */
    public Set<String> getStringSetPreference(String key) {
        key = encrypt(key);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getStringSet(key, null);
    }

    public void saveStringSetPreference(String key, Set<String> value) {
        value.toString();
        key = encrypt(key);

        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        commit(editor);
    }

    /**
     * The files-directory path is fixed here; each file-backed key becomes the file name directory
     * + "/" + encrypted key, so that string has to be usable as a single file name.
     */
    public void init(Context context) {
        this.context = context;
        multiProcessOptionsDirectory = context.getFilesDir().getAbsolutePath();
    }

    private void saveFilePreference(String prefKey, String jsonString) {
        String path = multiProcessOptionsDirectory + "/" + prefKey;
        try {
            FileStorageHelper.saveStringToFile(jsonString, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getFilePreference(String prefKey) {
        String path = multiProcessOptionsDirectory + "/" + prefKey;
        String jsonString = FileStorageHelper.getStringFromFile(path);
        return jsonString;
    }
    
    private void clearFilePreference(String prefKey) {
        String path = multiProcessOptionsDirectory + "/" + prefKey;
        FileStorageHelper.removeFile(path);
    }
    
    /**
     * A null argument falls back to SYNC, so mode is never null when commit switches on it.
     */
    public void setMode(CommitMode mode) {
        if (mode == null) {
            this.mode = CommitMode.SYNC;
        } else {
            this.mode = mode;
        }
    }

    /**
     * SYNC blocks the caller until commit() has written to disk; ASYNC uses apply(), which updates
     * memory at once and writes in the background.
     */
    private void commit(SharedPreferences.Editor editor) {
        switch (mode) {
            case SYNC:
                editor.commit();
                break;
            case ASYNC:
                editor.apply();
                break;
        }
    }

    private enum CommitMode {
        SYNC,
        ASYNC

    }
}
