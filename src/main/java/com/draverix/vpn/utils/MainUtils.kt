/*
 * Reports whether the app counts as launched: a user must be set on the injected API and a
 * VpnActivity must be the base activity of one of the running tasks.
 */
package com.draverix.vpn.utils

import android.app.ActivityManager
import android.content.Context
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.vpn.VpnActivity
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainUtils @Inject constructor(private val context: Context,
                                    private val ksApi: DordeZoApi) {

    internal fun isAppLaunched(): Boolean {
        // The && short-circuits, so when currentUser is null the task list is never queried.
        return ksApi.currentUser != null && isVpnActivityLoaded()
    }

    private fun isVpnActivityLoaded(): Boolean {
        val activityManager = context.applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only up to 10 tasks are inspected.
        val runningTaskInfo = activityManager.getRunningTasks(10)

        var vpnActivityIsLoaded = false

        for (taskInfo in runningTaskInfo) {
            // Only each task's root activity is compared, by fully qualified class name and
            // ignoring case, so a VpnActivity opened on top of another activity does not count.
            if (taskInfo.baseActivity.className.equals(VpnActivity::class.java.name, true)) {
                vpnActivityIsLoaded = true
                break
            }
        }

        return vpnActivityIsLoaded
    }
}
