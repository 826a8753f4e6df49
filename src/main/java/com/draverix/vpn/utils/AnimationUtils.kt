package com.draverix.vpn.utils

import android.view.View

/**
 * Short slide and fade animations for showing and hiding views. Each function leaves the view in
 * its final visibility, and a running animation on the view is replaced by the new one.
 */
object AnimationUtils {

    /**
     * In milliseconds, for every show and hide.
     */
    private const val DURATION = 300L

    /** Slides the view up from below its place. */
    fun showSlideUp(view: View) {
        show(view, slideFrom = slideDistance(view), fade = false)
    }

    /** Slides the view up out of its place while fading it out. */
    fun hideSlideUpWithAlpha(view: View) {
        hide(view, slideTo = -slideDistance(view))
    }

    /** Slides the view up into its place while fading it in. */
    fun showSlidedUpWithAlpha(view: View) {
        show(view, slideFrom = slideDistance(view), fade = true)
    }

    /** Slides the view down out of its place while fading it out. */
    fun hideSlideDownWithAlpha(view: View) {
        hide(view, slideTo = slideDistance(view))
    }

    /** Slides the view down into its place while fading it in. */
    fun showSlideDownWithAlpha(view: View) {
        show(view, slideFrom = -slideDistance(view), fade = true)
    }

    private fun slideDistance(view: View): Float {
        // Before layout the height is 0, so a quarter of the screen height is used instead. For
        // example, a 2400 px screen gives 600 px.
        return (if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels / 4).toFloat()
    }

    private fun show(view: View, slideFrom: Float, fade: Boolean) {
        // Cancelling first stops a pending hide's end action, so the view is not made GONE after
        // it is shown again.
        view.animate().cancel()
        view.translationY = slideFrom
        view.alpha = if (fade) 0f else 1f
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).alpha(1f).setDuration(DURATION).withEndAction(null).start()
    }

    private fun hide(view: View, slideTo: Float) {
        view.animate().cancel()
        view.animate().translationY(slideTo).alpha(0f).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            // Translation and alpha are reset while the view is GONE, so a later direct show
            // starts from its place.
            view.translationY = 0f
            view.alpha = 1f
        }.start()
    }
}
