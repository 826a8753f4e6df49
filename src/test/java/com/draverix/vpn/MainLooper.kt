@file:JvmName("MainLooper")

package com.draverix.vpn

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.function.BooleanSupplier

/**
 * Idles the main looper, where Volley delivers the SDK's replies, until done holds; eachRound
 * first does any other part of the system (e.g. VpnTestSystem.actAsSystem).
 */
@JvmOverloads
fun idleUntil(eachRound: Runnable = Runnable {}, done: BooleanSupplier) {
    val end = System.currentTimeMillis() + 60_000
    while (!done.asBoolean) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        eachRound.run()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs a blocking SDK call on a worker thread meanwhile; returns its result or throws what it threw. */
@JvmOverloads
@Throws(Exception::class)
fun <T> offMain(eachRound: Runnable = Runnable {}, job: Callable<T>): T {
    val task = FutureTask(job)
    Thread(task, "sdk-caller").start()
    idleUntil(eachRound) { task.isDone }
    try {
        return task.get()
    } catch (e: ExecutionException) {
        throw e.cause!!
    }
}
