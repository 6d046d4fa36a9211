// Stand-in for Google's Mobile Ads SDK (play-services-ads), which no registry here serves: only
// what UnityNativeAd calls. A load is answered on the main looper, as the service does; an empty
// ad unit id fails, any other gets one ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader internal constructor(private val mLoad: () -> Unit) {

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post(mLoad)
    }

    class Builder(context: Context, private val mAdUnitId: String) {
        private var mOnNativeAdLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var mAdListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { mOnNativeAdLoaded = listener }

        fun withAdListener(listener: AdListener) = apply { mAdListener = listener }

        fun build() = AdLoader {
            if (mAdUnitId.isEmpty()) {
                mAdListener?.onAdFailedToLoad(LoadAdError("Empty ad unit id"))
            } else {
                mOnNativeAdLoaded?.onNativeAdLoaded(NativeAd(mAdListener))
            }
        }
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdClicked() {}
}

class LoadAdError(val message: String)

class AdValue(val valueMicros: Long, val currencyCode: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}
