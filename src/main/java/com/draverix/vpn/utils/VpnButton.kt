/*
 * Custom VPN toggle view built on RelativeLayout: every constructor calls initState, which adds a
 * centred status label and a full-size loader image and sets up a spinning animation. setViewState
 * is the one place that maps a State to label text, background drawable and loader spin, and then
 * records it in currentState. Outside code drives the button through setRealVpnState. The private
 * start methods pick the next state from currentState and cancel both delay timers first.
 */
package com.draverix.vpn.utils

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draverix.vpn.R
import java.util.Timer
import java.util.TimerTask

class VpnButton : RelativeLayout {
    /**
     * VPN button state transition:
     * CONNECTING -> CONNECTED
     * CONNECTED -> DISCONNECTING
     * DISCONNECTING -> DISCONNECTED
     * DISCONNECTED -> CONNECTING
     */
    enum class State {
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }

    /**
     * Delay in milliseconds for the timers scheduled by startConnecting and startDisconnecting.
     */
    private val changeStateFreeze = 1500L
    /**
     * Full turn about the image centre, since both pivot values are half of the view's own size.
     */
    private val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

    /**
     * Starts as DISCONNECTED, which matches the blue background and start label that initState
     * sets.
     */
    private var currentState = State.DISCONNECTED

    /**
     * Property initializers run after the RelativeLayout constructor, so context is already set
     * when these children are created.
     */
    private val tvStatus = TextView(context)
    private val ivProgress = ImageView(context)

    /**
     * Placeholder timers so the first cancel() in startConnecting or startDisconnecting has
     * something to cancel; they are cancelled at once, so their threads end.
     */
    private var timerStart = Timer().apply { cancel() }
    private var timerStop = Timer().apply { cancel() }

    constructor(context: Context) : super(context) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initState()
    }

    private fun initState() {
        setBackgroundResource(R.drawable.btn_vpn_blue)

        tvStatus.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
        tvStatus.text = resources.getString(R.string.S_START)
        tvStatus.setTextAppearance(context, R.style.TextViewRobotoBold)
        tvStatus.isAllCaps = true
        tvStatus.textSize = 16f

        addView(tvStatus)

        ivProgress.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // Insets the loader by 5 dp on each side; at 480 dpi this is 15 px.
            setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5))
        }
        ivProgress.setImageResource(R.drawable.ic_loader)

        addView(ivProgress)

        // 100000 repeats of 5000 ms each is about 139 hours of spinning, and the linear
        // interpolator keeps the speed even through each turn.
        rotateAnimation.repeatCount = 100000
        rotateAnimation.duration = 5000
        rotateAnimation.interpolator = LinearInterpolator()
    }

    private fun startConnecting() {
        // Both timers are cancelled first, so a delay still pending from an earlier call does not
        // run alongside the new one.
        timerStop.cancel()
        timerStart.cancel()
        // Only a DISCONNECTED button moves to CONNECTING and arms the start timer; from any other
        // state it jumps straight to CONNECTED.
        if (currentState == State.DISCONNECTED) {
            timerStart = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                    }
                }, changeStateFreeze)
            }
            setViewState(State.CONNECTING)
        } else {
            setViewState(State.CONNECTED)
        }
    }

    private fun startDisconnecting() {
        timerStart.cancel()
        timerStop.cancel()
        // Unlike startConnecting, the stop timer is armed whatever the current state is.
        timerStop = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                }
            }, changeStateFreeze)
        }
        // CONNECTED moves to DISCONNECTING; any other state, including CONNECTING, goes straight
        // to DISCONNECTED.
        if (currentState == State.CONNECTED) {
            setViewState(State.DISCONNECTING)
        } else {
            setViewState(State.DISCONNECTED)
        }
    }

    /**
     * Sets view states depending on action
     */
    private fun setViewState(state: State) {
        when (state) {
            State.DISCONNECTED -> {
                tvStatus.text = resources.getString(R.string.S_START)
                setBackgroundResource(R.drawable.btn_vpn_blue)
                // Stops the loader spin started by the connecting or disconnecting states.
                ivProgress.clearAnimation()
            }

            State.CONNECTED -> {
                tvStatus.text = resources.getString(R.string.S_STOP)
                setBackgroundResource(R.drawable.btn_vpn_green)
                ivProgress.clearAnimation()
            }

            State.CONNECTING -> {
                tvStatus.text = resources.getString(R.string.S_STOP)
                setBackgroundResource(R.drawable.btn_vpn_green)
                ivProgress.startAnimation(rotateAnimation)
            }

            // Leaves the label as it is, so coming from CONNECTED it still shows the stop text
            // while the loader spins.
            State.DISCONNECTING -> {
                setBackgroundResource(R.drawable.btn_vpn_green)
                ivProgress.startAnimation(rotateAnimation)
            }
        }
        currentState = state
    }

    /**
     * Use function to setup VPN state by external values (like VPN service callbacks)
     */
    fun setRealVpnState(state: State) {
        // Applies the given state directly with no transition check, so any state may follow any
        // other.
        setViewState(state)
    }

    fun dpToPx(dp: Int): Int {
        val res: Resources = context.resources
        // The scale is densityDpi divided by the 160 dpi baseline, and toInt truncates, so 3 dp at
        // 240 dpi gives 4 px rather than 4.5.
        return (dp * (res.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }

    interface VpnButtonCallback {
        fun onChange(state: State)
        fun connectRealVpn()
        fun disconnectRealVpn()
        fun isVpnAvailable(): Boolean
    }
}
