/*
 * Builds alert dialogs and toasts from the Context passed to each companion function. The get
 * functions return a toast for the caller to show later; the show functions display it at once.
 */
package com.draverix.vpn.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShowMsgManager @Inject constructor(private val context: Context) {

    companion object {
        /**
         * Returns the dialog without showing it, so the caller must call show(). The positive
         * button is always added. The title and the negative button are only added when their text
         * is non-null and non-empty. Either button runs its optional callback and the dialog then
         * closes.
         */
        internal fun showAlertDialog(context: Context,
                                    title: String? = null, msg: String,
                                    positiveBtnTitle: String, positiveBtnCallback: Runnable? = null,
                                    negativeBtnTitle: String? = null, negativeBtnCallback: Runnable? = null): AlertDialog {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(msg)
            builder.setPositiveButton(positiveBtnTitle) { dialog, id ->
                positiveBtnCallback?.run()
            }
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title)
            }
            if (!TextUtils.isEmpty(negativeBtnTitle)) {
                builder.setNegativeButton(negativeBtnTitle) { dialog, id ->
                    negativeBtnCallback?.run()
                }
            }
            return builder.create()
        }

        internal fun getLongToast(context: Context, msg: String): Toast {
            return Toast.makeText(context, msg, Toast.LENGTH_LONG)
        }

        internal fun getShortToast(context: Context, msg: String): Toast {
            return Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        }

        internal fun showLongToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }

        internal fun showShortToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
