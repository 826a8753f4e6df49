/*
 * Checks SharedPrefManager under Robolectric: when the disconnect counter reports, that favourites
 * change only through saveFavorite, and that the password is not kept as plain text yet reads
 * back.
 */
package com.draverix.vpn.utils

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.draverix.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPrefManagerTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun everyThirdDisconnectIsReportedAndClearingRestartsTheCount() {
        val prefs = SharedPrefManager(context)
        // Calls one and two give false and the third true; the fourth is false again.
        assertFalse(prefs.isItWasThirdDisconnect())
        assertFalse(prefs.isItWasThirdDisconnect())
        assertTrue(prefs.isItWasThirdDisconnect())
        assertFalse(prefs.isItWasThirdDisconnect())
        // After clearing, true comes on the third call again.
        prefs.clearDisconnectCounter()
        assertFalse(prefs.isItWasThirdDisconnect())
        assertFalse(prefs.isItWasThirdDisconnect())
        assertTrue(prefs.isItWasThirdDisconnect())
    }

    @Test
    fun favouritesAreStoredAsACopyAndTheAppNameComesFromResources() {
        val prefs = SharedPrefManager(context)
        val favourites = prefs.getFavorite()
        favourites.add("de-fra")
        // Adding to the returned set stores nothing until it is saved.
        assertTrue(prefs.getFavorite().isEmpty())
        prefs.saveFavorite(favourites)
        assertEquals(setOf("de-fra"), prefs.getFavorite())
        assertEquals("Draverix VPN", context.getString(R.string.app_name))
    }

    @Test
    fun thePasswordIsStoredEncryptedAndReadsBackAsSaved() {
        val prefs = SharedPrefManager(context)
        assertEquals("", prefs.getPassword())
        prefs.savePassword("pass-1")
        // Reads the raw preferences file by its name; no stored value may contain the password
        // text.
        val stored = context.getSharedPreferences("com.draverix.vpn.wl.pref", Context.MODE_PRIVATE).all.values
        assertFalse(stored.any { it.toString().contains("pass-1") })
        // A new instance must decode it, so reading does not rest on state held by the first.
        assertEquals("pass-1", SharedPrefManager(context).getPassword())
    }
}
