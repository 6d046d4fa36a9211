/*
 * Loads a native ad into a caller-supplied NativeAdView, relays the ad's lifecycle to a
 * NativeAdListener, and forwards messages to Unity objects. setupNativeKey must run first, since
 * loadNativeAd reads the stored ad unit id. Loading is reported at once on the caller's thread. On
 * the UI thread, the loader's native-ad callback binds the ad, and its AdListener passes on
 * failure, impression and click. Each load and destroyNativeAd share the one held ad.
 */
package com.privoza.libnativead.nativead

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.privoza.libnativead.R
import com.privoza.libnativead.listener.NativeAdListener
import com.privoza.libnativead.utils.AdSizeAdvanced
import com.unity3d.player.UnityPlayer

open class UnityNativeAd {

    var mActivity: Activity? = null
    private var mNativeKey = ""
    private var mNativeAd: NativeAd? = null

    open fun setupNativeKey(activity: Activity, nativeKey: String) {
        mActivity = activity
        mNativeKey = nativeKey
    }

    fun loadNativeAd(activity: Activity, adContainer: View, nativeAdView: NativeAdView, adSize: AdSizeAdvanced, listener: NativeAdListener) {
        listener.onAdLoading()
        // Unity calls from its own thread, and the Mobile Ads SDK wants the main one.
        activity.runOnUiThread {
            AdLoader.Builder(activity, mNativeKey)
                .forNativeAd { ad ->
                    mNativeAd?.destroy()
                    // Only the newest ad is kept; the one destroyed just above stops reporting to
                    // the listener.
                    mNativeAd = ad
                    ad.setOnPaidEventListener { listener.onAdPaidEvent(it.valueMicros, it.currencyCode) }
                    // nativeAdView must hold a TextView with this id; a null result fails on the
                    // next line.
                    val callToAction = nativeAdView.findViewById<TextView>(R.id.appinstall_call_to_action_300dp)
                    callToAction.text = ad.callToAction
                    nativeAdView.callToActionView = callToAction
                    // This comes after callToActionView is set, because binding wires the click
                    // onto whatever view is assigned at that moment.
                    nativeAdView.setNativeAd(ad)
                    listener.onLoadSuccess()
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        listener.onLoadFail()
                    }

                    override fun onAdImpression() {
                        listener.onAdShow()
                    }

                    override fun onAdClicked() {
                        listener.onAdClicked()
                    }
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }

    fun destroyNativeAd() {
        mNativeAd?.destroy()
        mNativeAd = null
    }

    fun sendUnityEvent(gameObject: String, method: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, method, message)
    }
}
