package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSIDAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerHelper {
    private static final String TOKEN_TYPE_RH = "token_rh";
    private static final String UDATA_KEY_AUTH_TYPE = "auth_type";
    private static final String UDATA_KEY_CREATOR = "creator_package_id";

    private static Account getAccountByLogin(Context context, String str) {
        List<KSIDAccount> accountsByType = getAccountsByType(context.getApplicationContext());
        // No accounts also covers the case where the app is not suited for XAuth, since the list
        // is then empty.
        if (accountsByType.size() <= 0) {
            return null;
        }
        for (KSIDAccount account : accountsByType) {
            if (account.getAccount().name.equals(str)) {
                return account.getAccount();
            }
        }
        return null;
    }

    public static JSONObject getAccountInfoJSON(Context context, String str) {
        AccountManager instance = AccountManager.get(context.getApplicationContext());
        Account accountByLogin = getAccountByLogin(context, str);
        if (accountByLogin == null) {
            return null;
        }
        // Declared outside the try so that an error after creation returns the partly filled
        // object. An error before creation returns null.
        JSONObject jSONObject = null;
        try {
            // Passing false means no notification is shown when the token cannot be fetched.
            String blockingGetAuthToken = instance.blockingGetAuthToken(accountByLogin, TOKEN_TYPE_RH, false);
            jSONObject = new JSONObject();
            jSONObject.put("login", accountByLogin.name);
            jSONObject.put("refresh_token", blockingGetAuthToken);
            return jSONObject;
        } catch (JSONException | AuthenticatorException | IOException | OperationCanceledException e) {
            e.printStackTrace();
            return jSONObject;
        }
    }

    /**
     * The account type comes from a string resource looked up by name at runtime. When it is
     * absent, a single space is returned, which matches no real account type.
     */
    private static String getAccountType(Context context) {
        int i = 0;
        try {
            i = context.getApplicationContext().getResources().getIdentifier("vpn_sdk_authenticator_type", "string", context.getApplicationContext().getPackageName());
        } catch (Exception unused) {
        }
        if (i == 0) {
            return " ";
        }
        return context.getString(i);
    }

    public static ArrayList<KSIDAccount> getAccountsByType(Context context) {
        if (!SXDevAppInfoManager.isSuitableForXAuth()) {
            return new ArrayList<>();
        }
        AccountManager instance = AccountManager.get(context.getApplicationContext());
        ArrayList<KSIDAccount> arrayList = new ArrayList<>();
        Account[] accountsByType = instance.getAccountsByType(getAccountType(context));
        if (accountsByType.length == 0) {
            return arrayList;
        }
        for (Account account : accountsByType) {
            arrayList.add(new KSIDAccount(account, instance.getUserData(account, UDATA_KEY_CREATOR), instance.getUserData(account, UDATA_KEY_AUTH_TYPE)));
        }
        return arrayList;
    }

    public static void removeAccount(Context context, String str) {
        AccountManager instance = AccountManager.get(context);
        Account accountByLogin = getAccountByLogin(context, str);
        if (accountByLogin != null) {
            instance.removeAccountExplicitly(accountByLogin);
        }
    }

    /**
     * A new account is created with its creator package and auth type. An existing one only has
     * its auth type updated. In both cases the refresh token is then stored under the token_rh
     * type.
     */
    public static void saveAccount(Context context, String str, int i, String str2) {
        AccountManager instance = AccountManager.get(context.getApplicationContext());
        Account accountByLogin = getAccountByLogin(context, str);
        if (accountByLogin == null) {
            Bundle bundle = new Bundle();
            bundle.putString(UDATA_KEY_CREATOR, context.getApplicationContext().getPackageName());
            bundle.putString(UDATA_KEY_AUTH_TYPE, String.valueOf(i));
            accountByLogin = new Account(str, getAccountType(context.getApplicationContext()));
            instance.addAccountExplicitly(accountByLogin, (String) null, bundle);
        } else {
            instance.setUserData(accountByLogin, UDATA_KEY_AUTH_TYPE, String.valueOf(i));
        }
        instance.setAuthToken(accountByLogin, TOKEN_TYPE_RH, str2);
    }
}
