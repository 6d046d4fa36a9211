// Stand-in for the Mobile Ads SDK's native ad and its view, which no registry here serves: the
// ad's first showing reports its impression and a paid event, a call-to-action tap a click.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class NativeAd internal constructor(private var mAdListener: AdListener?) {

    val callToAction = "Install"
    private var mOnPaidEventListener: OnPaidEventListener? = null
    private var mImpressionRecorded = false

    fun setOnPaidEventListener(listener: OnPaidEventListener) {
        mOnPaidEventListener = listener
    }

    // A destroyed ad reports nothing more.
    fun destroy() {
        mAdListener = null
        mOnPaidEventListener = null
    }

    internal fun recordImpression() {
        if (!mImpressionRecorded) {
            mImpressionRecorded = true
            mAdListener?.onAdImpression()
            mOnPaidEventListener?.onPaidEvent(AdValue(1500, "USD"))
        }
    }

    internal fun recordClick() {
        mAdListener?.onAdClicked()
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var callToActionView: View? = null
    private var mNativeAd: NativeAd? = null

    fun setNativeAd(ad: NativeAd) {
        mNativeAd = ad
        callToActionView?.setOnClickListener { ad.recordClick() }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isShown) {
            mNativeAd?.recordImpression()
        }
    }
}
