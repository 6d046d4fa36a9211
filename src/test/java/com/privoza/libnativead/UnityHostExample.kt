/*
 * Runs the full-screen ad's load, show and taps once under Robolectric, as a Unity host would. The
 * main looper is idled by hand because load results and timers run there.
 */
package com.privoza.libnativead

import android.app.Activity
import android.os.Looper
import android.view.View
import com.privoza.libnativead.nativead.UnityNativeFullScreen2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

// The Unity game's part, with the ad unit id given as -DadUnit; it prints and checks nothing.
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val mainLooper = shadowOf(Looper.getMainLooper())
        val ad = UnityNativeFullScreen2()
        // Without -DadUnit the id is empty, and the load fails.
        ad.setupNativeKey(activity, System.getProperty("adUnit", ""))
        ad.setControlParams(true, true, true, "BOTTOM")
        ad.setCloseButtonSize("NORMAL")
        ad.loadNativeFull("AdsManager")
        mainLooper.idle()
        println("isNativeFullLoaded: ${ad.isNativeFullLoaded}")
        ad.showNativeFull("AdsManager")
        // Four seconds lets the countdown end, so the close button shows before the taps below.
        mainLooper.idleFor(Duration.ofSeconds(4))
        for (id in listOf(R.id.appinstall_call_to_action_300dp, R.id.imb_admob_closeAd)) {
            val view = ad.mAdmobFullView!!.findViewById<View>(id)
            // A player can only tap what shows.
            if (view.isShown) view.performClick()
        }
        // UnityPlayer logs every message under this tag.
        ShadowLog.getLogsForTag("Unity").forEach { println("Unity received ${it.msg}") }
        println("isNativeFullLoaded: ${ad.isNativeFullLoaded}")
    }
}
