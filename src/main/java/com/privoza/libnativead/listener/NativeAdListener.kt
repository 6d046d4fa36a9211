/*
 * Callbacks reporting a native ad's loading, load result, showing, clicks and paid value.
 */
package com.privoza.libnativead.listener

interface NativeAdListener {

    fun onLoadSuccess()

    fun onLoadFail()

    fun onAdLoading()

    fun onAdShow()

    fun onAdClicked()

    fun onAdPaidEvent(adValue: Long, currencyCode: String)
}
