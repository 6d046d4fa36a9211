/*
 * Wraps a full-screen native ad view for a Unity caller and reports each ad event to a named Unity
 * game object through sendUnityEvent. setupNativeKey must run first because it creates the view
 * and hides it. loadNativeFull then attaches the view to the activity's content root and starts a
 * load, and showNativeFull displays it. The loaded state lives in the view's isAdLoaded flag. The
 * load callbacks set that flag, and closing or a failed show clears it, which allows a later
 * reload.
 */
package com.privoza.libnativead.nativead

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.privoza.libnativead.listener.NativeAdListener
import com.privoza.libnativead.ui.AdmobNativeFullScreenView2
import com.privoza.libnativead.utils.AdSizeAdvanced

class UnityNativeFullScreen2 : UnityNativeAd() {

    /**
     * Stays null until setupNativeKey runs; while it is null, loadNativeFull does nothing and
     * showNativeFull reports onAdShowFailed.
     */
    var mAdmobFullView: AdmobNativeFullScreenView2? = null

    override fun setupNativeKey(activity: Activity, nativeKey: String) {
        super.setupNativeKey(activity, nativeKey)

        mAdmobFullView = AdmobNativeFullScreenView2(activity, null)

        mActivity?.runOnUiThread {
            mAdmobFullView?.visibility = View.INVISIBLE
        }
    }

    fun setControlParams(isAdsContentV1_Toggle: Boolean, isAdsContentV2_Toggle: Boolean, isAdsContentV3_Toggle: Boolean, ctaPosition: String) {
        mActivity?.runOnUiThread {
            mAdmobFullView?.setContentCTR(isAdsContentV1_Toggle, isAdsContentV2_Toggle, isAdsContentV3_Toggle)
        }
    }

    fun setCloseButtonSize(size: String) {
        mActivity?.runOnUiThread {
            mAdmobFullView?.setCloseButtonSize(size)
        }
    }

    fun loadNativeFull(listenerGameObject: String) {

        // Skips loading while an ad is ready; onAdLoading sets the flag false, so a load in
        // progress does not block another call.
        if (isNativeFullLoaded) {
            return
        }

        mAdmobFullView?.let { adFullView ->

            mActivity?.runOnUiThread {
                // Attaches the view only once, because addView throws for a view that already has
                // a parent.
                if (adFullView.parent == null) {
                    val contentView = mActivity?.findViewById<ViewGroup>(android.R.id.content)
                    contentView?.addView(adFullView)
                }
            }

            loadNativeAd(mActivity!!, adFullView, adFullView.getNativeAdView(), AdSizeAdvanced.HEIGHT_300DP, object : NativeAdListener {
                override fun onLoadSuccess() {
                    adFullView.isAdLoaded = true
                    sendUnityEvent(listenerGameObject, "onLoadSuccess", "")
                }

                override fun onLoadFail() {
                    adFullView.isAdLoaded = false
                    sendUnityEvent(listenerGameObject, "onLoadFail", "")
                }

                override fun onAdLoading() {
                    adFullView.isAdLoaded = false
                    sendUnityEvent(listenerGameObject, "onAdLoading", "")
                }

                override fun onAdShow() {
                    sendUnityEvent(listenerGameObject, "onAdShow", "")
                }

                override fun onAdClicked() {
                    mActivity?.runOnUiThread {
                        // Enlarges the close button once the user has clicked the ad.
                        mAdmobFullView?.setCloseButtonSize("LARGE")
                    }
                    sendUnityEvent(listenerGameObject, "onAdClicked", "")
                }

                override fun onAdPaidEvent(adValue: Long, currencyCode: String) {
                    // For example, adValue 1500 with currency "USD" is sent as "1500|USD".
                    val args = "$adValue|$currencyCode"
                    // This event name starts with a capital O, unlike the others, so the Unity
                    // receiver must match it exactly.
                    sendUnityEvent(listenerGameObject, "OnAdPaidEvent", args)
                }
            })
        }
    }

    fun showNativeFull(listenerGameObject: String) {

        val nativeFullListener = object : AdmobNativeFullScreenView2.AdmobNativeFullScreen2Listener {
            override fun onAdClosed() {
                sendUnityEvent(listenerGameObject, "onAdClosed", "")
                // Clearing the flag after destroying the ad makes isNativeFullLoaded false, so
                // loadNativeFull can load a new ad.
                destroyNativeAd()
                mAdmobFullView?.isAdLoaded = false
            }

            override fun onAdShowFailed() {
                sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
                destroyNativeAd()
                mAdmobFullView?.isAdLoaded = false
            }
        }

        if (mAdmobFullView != null && mActivity != null) {
            mActivity!!.runOnUiThread {
                val adFullView = mAdmobFullView!!
                adFullView.setListener( nativeFullListener)
                adFullView.showAd()
            }
        }
        else {
            // Reports failure at once, without touching the UI thread.
            sendUnityEvent(listenerGameObject, "onAdShowFailed", "")
        }
    }

    val isNativeFullLoaded: Boolean
        get() = mAdmobFullView?.isAdLoaded ?: false

}
