/*
 * Replaces placeholder key names inside strings, given directly or loaded from Android resources,
 * with values from the current string provider. A null Context or Resources yields an empty
 * string.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Objects;

public class StringUtils {

    public static String convertString(String keyString) {

        return replaceKsKeys(keyString);
    }

    public static String getStringById(Context context, int id) {
        if (context == null) {
            return "";
        }

        return replaceKsKeys(context.getString(id));
    }

    public static String getStringById(Resources resources, int id) {
        if (resources == null) {
            return "";
        }

        return replaceKsKeys(resources.getString(id));
    }

    private static String replaceKsKeys(String keyString) {
        String result = keyString;
        for (ProjectStringKey key : ProjectStringKey.values()) {
            // The check reads the original string, so a key name that only appears through an
            // earlier replacement is not rewritten. A null provider value becomes empty, and a
            // null input throws here.
            if (keyString.contains(key.getKeyName())) {
                result = result.replace(key.getKeyName(), Objects.toString(KSStringProviderManager.getInstance().getStringProvider().getProjectStringByKey(key), ""));
            }
        }
        return result;
    }
}
