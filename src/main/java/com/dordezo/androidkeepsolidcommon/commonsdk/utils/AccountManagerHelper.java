/*
 * Stores and finds login accounts in Android's AccountManager under an account type read from a
 * string resource. Each account keeps its creating package and auth type as user data, and its
 * refresh token as an auth token of type token_rh. saveAccount adds the account or updates its
 * auth type, then sets the token. getAccountInfoJSON reads the token back and removeAccount
 * deletes the account. Lookups by login go through getAccountsByType, which returns nothing unless
 * SXDevAppInfoManager.isSuitableForXAuth() is true.
 */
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

    /**
     * Linear search by exact, case-sensitive name. Returns null when no visible account matches.
     */
    private static Account getAccountByLogin(Context context, String login) {
        List<KSIDAccount> accountsByType = getAccountsByType(context.getApplicationContext());
        if (accountsByType.size() <= 0) {
            return null;
        }
        for (KSIDAccount account : accountsByType) {
            if (account.getAccount().name.equals(login)) {
                return account.getAccount();
            }
        }
        return null;
    }

    /**
     * Returns an object with login and refresh_token, or null when no account has this login.
     * blockingGetAuthToken waits for AccountManager, and the platform does not allow that on the
     * main thread.
     */
    public static JSONObject getAccountInfoJSON(Context context, String login) {
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        Account account = getAccountByLogin(context, login);
        if (account == null) {
            return null;
        }
        JSONObject accountInfo = null;
        try {
            // With notifyAuthFailure false, no notification is raised when the token cannot be
            // obtained.
            String storedRefreshToken = accountManager.blockingGetAuthToken(account, TOKEN_TYPE_RH, false);
            accountInfo = new JSONObject();
            accountInfo.put("login", account.name);
            accountInfo.put("refresh_token", storedRefreshToken);
            return accountInfo;
        } catch (JSONException | AuthenticatorException | IOException | OperationCanceledException e) {
            e.printStackTrace();
            // If put threw, a partly filled object is returned. If blockingGetAuthToken threw,
            // accountInfo is still null.
            return accountInfo;
        }
    }

    /**
     * Looks up the account type by resource name. When the resource is missing, a single space is
     * returned and used as the type.
     */
    private static String getAccountType(Context context) {
        int resId = 0;
        try {
            resId = context.getApplicationContext().getResources().getIdentifier("vpn_sdk_authenticator_type", "string", context.getApplicationContext().getPackageName());
        } catch (Exception unused) {
        }
        if (resId == 0) {
            return " ";
        }
        return context.getString(resId);
    }

    public static ArrayList<KSIDAccount> getAccountsByType(Context context) {
        if (!SXDevAppInfoManager.isSuitableForXAuth()) {
            return new ArrayList<>();
        }
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        ArrayList<KSIDAccount> result = new ArrayList<>();
        Account[] accountsByType = accountManager.getAccountsByType(getAccountType(context));
        if (accountsByType.length == 0) {
            return result;
        }
        for (Account account : accountsByType) {
            // Either user data value is null when it was never set on that account.
            result.add(new KSIDAccount(account, accountManager.getUserData(account, UDATA_KEY_CREATOR), accountManager.getUserData(account, UDATA_KEY_AUTH_TYPE)));
        }
        return result;
    }

    public static void removeAccount(Context context, String login) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccountByLogin(context, login);
        if (account != null) {
            accountManager.removeAccountExplicitly(account);
        }
    }

    public static void saveAccount(Context context, String login, int authType, String refreshToken) {
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        Account account = getAccountByLogin(context, login);
        // A new account gets no password, and its creator package and auth type go in as its
        // initial user data.
        if (account == null) {
            Bundle bundle = new Bundle();
            bundle.putString(UDATA_KEY_CREATOR, context.getApplicationContext().getPackageName());
            bundle.putString(UDATA_KEY_AUTH_TYPE, String.valueOf(authType));
            account = new Account(login, getAccountType(context.getApplicationContext()));
            accountManager.addAccountExplicitly(account, null, bundle);
        } else {
            // For an existing account only the auth type changes; the creator package stays as
            // stored.
            accountManager.setUserData(account, UDATA_KEY_AUTH_TYPE, String.valueOf(authType));
        }
        // Set in both branches, replacing any earlier token.
        accountManager.setAuthToken(account, TOKEN_TYPE_RH, refreshToken);
    }
}
