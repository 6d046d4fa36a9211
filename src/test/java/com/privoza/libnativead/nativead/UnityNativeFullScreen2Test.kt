/*
 * Checks UnityNativeFullScreen2 by the messages it sends to Unity and by the state of its views.
 * The messages are read back from the log tag "Unity" in the form gameObject.method(message). The
 * main looper is idled by hand, since load results and countdown timers run there. Each test
 * builds fresh instances over one activity, and message positions count from the test's own first
 * load.
 */
package com.privoza.libnativead.nativead

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privoza.libnativead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UnityNativeFullScreen2Test {

    private val mActivity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun nativeFull(adUnitId: String) = UnityNativeFullScreen2().also { it.setupNativeKey(mActivity, adUnitId) }

    /**
     * Loads as object G and idles so the success callback has run; its two messages are why later
     * checks drop the first two.
     */
    private fun loadedAd() = nativeFull("unit").apply { loadNativeFull("G") }.also { idle() }

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun messages() = ShadowLog.getLogsForTag("Unity").map { it.msg }

    private fun <T : View> UnityNativeFullScreen2.view(id: Int) = mAdmobFullView!!.findViewById<T>(id)

    private fun pixels(dimen: Int) = mActivity.resources.getDimensionPixelSize(dimen)

    @Test
    fun loadReportsSuccessOnceAndFailureForAnEmptyId() {
        val ad = loadedAd()
        // A second load of a loaded ad must add nothing, so the log still holds only the first
        // pair.
        ad.loadNativeFull("G")
        idle()
        assertEquals(listOf("G.onAdLoading()", "G.onLoadSuccess()"), messages())
        assertTrue(ad.isNativeFullLoaded)

        // An empty ad unit id makes the load fail and leaves the ad unloaded.
        val failing = nativeFull("").apply { loadNativeFull("F") }
        idle()
        assertEquals(listOf("F.onAdLoading()", "F.onLoadFail()"), messages().drop(2))
        assertFalse(failing.isNativeFullLoaded)
    }

    @Test
    fun showRunsTheCountdownBeforeTheCloseButton() {
        val ad = loadedAd().apply { showNativeFull("G") }
        idle()
        val countdown = ad.view<TextView>(R.id.txv_countdown)
        val close = ad.view<View>(R.id.imb_admob_closeAd)
        assertEquals(View.VISIBLE, ad.mAdmobFullView!!.visibility)
        // Showing makes the ad view visible, which records the impression; the paid event arrives
        // as value|currency, here 1500 micros in USD.
        assertEquals(listOf("G.onAdShow()", "G.OnAdPaidEvent(1500|USD)"), messages().drop(2))
        // At 2000 ms the countdown reads 1 and close is hidden; 2000 ms later the countdown hides
        // and close shows.
        idle(2000)
        assertEquals("1", countdown.text.toString())
        assertEquals(View.INVISIBLE, close.visibility)
        idle(2000)
        assertEquals(View.INVISIBLE, countdown.visibility)
        assertEquals(View.VISIBLE, close.visibility)

        // Showing an unloaded ad fails at once, without idling, and leaves its view hidden.
        val unloaded = nativeFull("unit").apply { showNativeFull("U") }
        assertEquals("U.onAdShowFailed()", messages().last())
        assertEquals(View.INVISIBLE, unloaded.mAdmobFullView!!.visibility)
    }

    @Test
    fun closeHidesTheAdAndAllowsANewLoad() {
        val ad = loadedAd().apply { showNativeFull("G") }
        idle(4000)
        ad.view<View>(R.id.imb_admob_closeAd).performClick()
        assertEquals(View.INVISIBLE, ad.mAdmobFullView!!.visibility)
        assertEquals("G.onAdClosed()", messages().last())
        assertFalse(ad.isNativeFullLoaded)

        ad.loadNativeFull("G")
        idle()
        assertEquals(listOf("G.onAdLoading()", "G.onLoadSuccess()"), messages().takeLast(2))
        // One child in the content view means the reload did not attach the full-screen view
        // twice.
        val content = mActivity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
    }

    @Test
    fun callToActionTapReportsAClickAndEnlargesTheCloseButton() {
        val ad = loadedAd().apply { showNativeFull("G") }
        ad.view<View>(R.id.appinstall_call_to_action_300dp).performClick()
        assertEquals("G.onAdClicked()", messages().last())
        // The tap also sets the close padding to LARGE's dimen_24.
        assertEquals(pixels(R.dimen.dimen_24), ad.view<View>(R.id.imb_admob_closeAd).paddingTop)
    }

    @Test
    fun controlParamsShowTouchSwallowingOverlaysOrHideThem() {
        val ad = nativeFull("unit").apply { setControlParams(false, true, false, "") }
        val shown = ad.view<View>(R.id.ad_content_toggle_v1)
        assertEquals(View.INVISIBLE, ad.view<View>(R.id.ad_content_toggle_v2).visibility)
        assertEquals(View.VISIBLE, shown.visibility)
        // Returning true means the visible overlay consumes the touch.
        assertTrue(shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
    }

    @Test
    fun closeButtonSizeSetsItsPaddingAndIgnoresOtherStrings() {
        val ad = nativeFull("unit")
        val close = ad.view<View>(R.id.imb_admob_closeAd)
        val sizes = mapOf("BIGGEST" to R.dimen.dimen_36, "LARGE" to R.dimen.dimen_24, "NORMAL" to R.dimen.dimen_15, "SMALL" to R.dimen.dimen_12)
        for ((size, dimen) in sizes) {
            ad.setCloseButtonSize(size)
            assertEquals(size, pixels(dimen), close.paddingLeft)
        }
        // An unknown string like HUGE keeps the previous SMALL padding, dimen_12, while TINY gives
        // dimen_8.
        ad.setCloseButtonSize("HUGE")
        assertEquals(pixels(R.dimen.dimen_12), close.paddingLeft)
        ad.setCloseButtonSize("TINY")
        assertEquals(pixels(R.dimen.dimen_8), close.paddingLeft)
    }
}
