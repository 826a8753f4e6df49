/*
 * Keeps sign-in state and UI flags in one private SharedPreferences file, with every key prefixed
 * by the file name. The password is encrypted with AesCbcWithIntegrity before it is stored and
 * decrypted on read, using a key held in a separate file. The other values are stored as plain
 * values. Writes use apply(), so readers in the process see the new value at once while the disk
 * write happens in the background.
 */
package com.draverix.vpn.utils

import android.content.Context
import android.content.SharedPreferences
import com.tozny.crypto.android.AesCbcWithIntegrity
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SharedPrefManager @Inject constructor(context: Context) {

    companion object {
        private const val PREF_NAME = "com.draverix.vpn.wl.pref"

        private const val EMAIL = "$PREF_NAME.email"
        private const val PASSWORD = "$PREF_NAME.password"
        private const val IS_LOGGED_IN_AS_GUEST = "$PREF_NAME.logged.in.as.guest"
        private const val GUEST_AUTO_LOGIN_AVAILABLE = "$PREF_NAME.guest.auto.login.available"
        private const val MIGRATION_SHEET_AFTER_PURCHASE = "$PREF_NAME.need.show.migrate.sheet.after.purch"
        private const val FAVORITE = "$PREF_NAME.favorite.set"
        private const val DISCONNECT_COUNTER = "$PREF_NAME.disconnect.counter"
        private const val CAN_SHOW_MIGRATION_SHEET = "$PREF_NAME.can.show.migration.sheet"
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * The password is stored encrypted under this key, which is kept in the no-backup folder, so a
     * backup of the preferences cannot be read; without the key (e.g. after a restore) the
     * password reads back empty and the user signs in again.
     */
    private val passwordKeys: AesCbcWithIntegrity.SecretKeys by lazy {
        // Runs once, on the first savePassword or getPassword call, and does its file I/O on that
        // calling thread.
        val file = File(context.noBackupFilesDir, "$PREF_NAME.key")
        if (file.exists()) AesCbcWithIntegrity.keys(file.readText())
        else AesCbcWithIntegrity.generateKey().also { file.writeText(AesCbcWithIntegrity.keyString(it)) }
    }

    internal fun saveEmail(email: String) {
        sharedPreferences.edit().putString(EMAIL, email).apply()
    }

    internal fun getEmail(): String {
        // A missing key reads as an empty string; the elvis also covers a null from the platform
        // call.
        return sharedPreferences.getString(EMAIL, "") ?: ""
    }

    internal fun savePassword(password: String) {
        // The string form stored here is what getPassword passes to the CipherTextIvMac
        // constructor to rebuild the ciphertext.
        sharedPreferences.edit().putString(PASSWORD, AesCbcWithIntegrity.encrypt(password, passwordKeys).toString()).apply()
    }

    internal fun getPassword(): String {
        val stored = sharedPreferences.getString(PASSWORD, "") ?: ""
        // Nothing stored, or a value this key cannot open, reads as no password.
        return try {
            AesCbcWithIntegrity.decryptString(AesCbcWithIntegrity.CipherTextIvMac(stored), passwordKeys)
        } catch (e: Exception) {
            ""
        }
    }

    internal fun isUserLoggedAsGuest(): Boolean {
        return sharedPreferences.getBoolean(IS_LOGGED_IN_AS_GUEST, false)
    }

    internal fun setUserLoggedAsGuest(isLoggedInAsGuest: Boolean) {
        sharedPreferences.edit().putBoolean(IS_LOGGED_IN_AS_GUEST, isLoggedInAsGuest).apply()
    }

    internal fun isGuestAutoLoginAvailable(): Boolean {
        // Defaults to true, so guest auto-login is offered until it is explicitly turned off.
        return sharedPreferences.getBoolean(GUEST_AUTO_LOGIN_AVAILABLE, true)
    }

    internal fun setGuestAutoLoginAvailable(autologinAvailable: Boolean) {
        sharedPreferences.edit().putBoolean(GUEST_AUTO_LOGIN_AVAILABLE, autologinAvailable).apply()
    }

    internal fun showMigrationSheetAfterPurchase(): Boolean {
        return sharedPreferences.getBoolean(MIGRATION_SHEET_AFTER_PURCHASE, false)
    }

    internal fun setShowMigrationSheetAfterPurchase(showSheet: Boolean) {
        sharedPreferences.edit().putBoolean(MIGRATION_SHEET_AFTER_PURCHASE, showSheet).apply()
    }

    internal fun saveFavorite(value: Set<String>) {
        sharedPreferences.edit().putStringSet(FAVORITE, value).apply()
    }

    internal fun getFavorite(): HashSet<String> {
         // Returns a copy because the set from getStringSet must not be modified. Callers can
         // change the returned HashSet and pass it back to saveFavorite.
         return HashSet(sharedPreferences.getStringSet(FAVORITE, HashSet()) ?: mutableSetOf())
    }

    /**
     * Returns true on every third call. Stored counts 0 and 1 are raised to 1 and 2 with a false
     * result; at 2 the count resets to 0 and the call returns true. Calls therefore go false,
     * false, true, false, false, true.
     */
    internal fun isItWasThirdDisconnect(): Boolean {
        val disconnectCounter = sharedPreferences.getInt(DISCONNECT_COUNTER, 0)
        return if (disconnectCounter >= 2) {
            sharedPreferences.edit().putInt(DISCONNECT_COUNTER, 0).apply()
            true
        } else {
            sharedPreferences.edit().putInt(DISCONNECT_COUNTER, disconnectCounter + 1).apply()
            false
        }
    }

    internal fun clearDisconnectCounter() {
        // Removing the key makes the next read default to 0, so counting starts over.
        sharedPreferences.edit().remove(DISCONNECT_COUNTER).apply()
    }

    internal fun canShowMigrationSheet(): Boolean {
        // Defaults to true until it is set to false.
        return sharedPreferences.getBoolean(CAN_SHOW_MIGRATION_SHEET, true)
    }

    internal fun setCanShowMigrationSheet(canShow: Boolean) {
        sharedPreferences.edit().putBoolean(CAN_SHOW_MIGRATION_SHEET, canShow).apply()
    }
}
