package testutil

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.PaymentServer

/**
 * One payment-server stand-in (stubs/) for the whole test run: the SDK reads its base-URL setting once,
 * so every test class shares this server and the setting points every environment at it.
 */
object StandIn {
    @JvmField
    val server = PaymentServer().apply {
        start()
        System.setProperty("com.valdano.android.sdk.baseUrl", baseUrl())
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    @JvmStatic
    fun idleUntil(done: () -> Boolean) {
        // The wait gives up after 10 s without failing; callers check the outcome themselves.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One last pass, so tasks posted just as done turned true still run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the SDK's screen finishes; returns the result code and data the merchant gets. */
    @JvmStatic
    fun merchantResult(screen: Activity): Pair<Int, Intent> {
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        return shadowOf(screen).resultCode to shadowOf(screen).resultIntent
    }
}
