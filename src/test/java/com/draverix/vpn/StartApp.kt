package com.draverix.vpn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): Robolectric plays the host, Android. It starts the backend
 * stand-in, creates VpnApp, launches the manifest's launcher activity, and writes what the screen
 * shows under target/: its visible texts (screen.txt) and a screenshot (screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = TestBackend.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val activityClass = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
            // Let the screen settle: the splash and any automatic sign-in run on the main looper.
            val until = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val root = activity.window.decorView.rootView
            val texts = StringBuilder("${activity.javaClass.simpleName}\n")
            visibleTexts(root, texts)
            File("target").mkdirs()
            File("target/screen.txt").writeText(texts.toString())
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            print(texts)
        } finally {
            backend.stop()
        }
    }

    private fun visibleTexts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) out.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i), out)
    }
}
