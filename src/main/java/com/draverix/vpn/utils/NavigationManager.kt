/*
 * Builds explicit intents for the VPN screen and the sign-in screen and starts them from the given
 * context. Passing isNoActivityContext adds NEW_TASK and SINGLE_TOP. Android requires NEW_TASK
 * when an activity is started from a context that is not an Activity, such as the application or a
 * service. The single-argument sign-in call delegates to the three-argument form with the sign-out
 * alert off.
 */
package com.draverix.vpn.utils

import android.content.Context
import android.content.Intent
import com.draverix.vpn.auth.SignInActivity
import com.draverix.vpn.vpn.VpnActivity

class NavigationManager {

    companion object {

        const val EXTRA_SHOW_SIGNOUT_ALERT = "EXTRA_SHOW_SIGNOUT_ALERT"


        @JvmOverloads
        internal fun openVPNActivity(context: Context,
                                     isNoActivityContext: Boolean = false) {
            val intent = Intent(context, VpnActivity::class.java)
            if (isNoActivityContext){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
        }

        @JvmOverloads
        internal fun openSignInActivity(context: Context,
                                        isNoActivityContext: Boolean = false) {
            // Passes false, so this path never asks for the sign-out alert.
            openSignInActivity(false, context, isNoActivityContext)
        }

        @JvmOverloads
        internal fun openSignInActivity(needToShowLogoutAlert: Boolean, context: Context,
                                        isNoActivityContext: Boolean = false) {
            val intent = Intent(context, SignInActivity::class.java)
            // The extra is only put when true; with false the intent carries no
            // EXTRA_SHOW_SIGNOUT_ALERT entry at all.
            if (needToShowLogoutAlert) {
                intent.putExtra(EXTRA_SHOW_SIGNOUT_ALERT, true)
            }

            if (isNoActivityContext){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            context.startActivity(intent)
        }
    }
}
