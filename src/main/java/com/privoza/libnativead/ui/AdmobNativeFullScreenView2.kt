/*
 * A RelativeLayout that inflates a full-screen native ad layout into itself and shows it behind a
 * short countdown before the close button appears. Callers fill the NativeAdView from
 * getNativeAdView and set isAdLoaded, then call showAd. If isAdLoaded is true, showAd reveals the
 * view and starts the countdown. Otherwise it hides the view and reports onAdShowFailed. Tapping
 * the close button hides the view and reports onAdClosed. The listener is optional: with none set,
 * both outcomes only change visibility.
 */
package com.privoza.libnativead.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.privoza.libnativead.R
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeFullScreenView2(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
  View.OnClickListener {

  private val TAG = "AdmobNativeFullScreenView2"
  /**
   * Countdown length in milliseconds. Integer division in onTick turns 3900 into "3", then 2900
   * into "2", and so on, so the text counts down through 3, 2, 1 and 0.
   */
  private val DEFAULT_COUNTDOWN_TIMER = 3900L
  private val mContext = context
  private lateinit var mRootView: View
  private lateinit var mNativeAdView: NativeAdView
  private lateinit var mCountDownTextView: TextView
  private lateinit var mBtnClosedAd: ImageButton

  var isAdLoaded = false

  private lateinit var mContentV1: View
  private lateinit var mContentV2: View
  private lateinit var mContentV3: View

  private lateinit var mButtonCTA: TextView

  init {
    initView()
  }


  private fun initView() {
    // Passing this as the root attaches the inflated layout to this view, so every findViewById
    // below searches this view's own children.
    mRootView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
      R.layout.admob_custom_ad_app_install_fullscreen_2,
      this
    )
    mNativeAdView = mRootView.findViewById(R.id.admob_fullscreen__nativeAdView)
    mBtnClosedAd = mRootView.findViewById(R.id.imb_admob_closeAd)
    mCountDownTextView = mRootView.findViewById(R.id.txv_countdown)

    mContentV1 = mRootView.findViewById(R.id.ad_content_toggle_v1)
    mContentV2 = mRootView.findViewById(R.id.ad_content_toggle_v2)
    mContentV3 = mRootView.findViewById(R.id.ad_content_toggle_v3)

    mButtonCTA = mRootView.findViewById(R.id.appinstall_call_to_action_300dp)

    // Swallow touches on the content overlays
    mContentV1.setOnTouchListener { _, _ ->
      return@setOnTouchListener true
    }
    mContentV2.setOnTouchListener { _, _ ->
      return@setOnTouchListener true
    }
    mContentV3.setOnTouchListener { _, _ ->
      return@setOnTouchListener true
    }

    val media = mNativeAdView.findViewById<View>(R.id.appinstall_media)
    media.setLayerType(LAYER_TYPE_HARDWARE, null)

    mBtnClosedAd.setOnClickListener(this)
  }

  /**
   * Only the close button is registered with this listener, and the check keeps any other view
   * from closing the ad.
   */
  override fun onClick(v: View) {
    if (v == mBtnClosedAd) {
      visibility = INVISIBLE
      if (mAdmobNativeFullScreen2Listener != null) {
        mAdmobNativeFullScreen2Listener!!.onAdClosed()
      }
    }
  }

  fun getNativeAdView(): NativeAdView {
    return mNativeAdView
  }


  /**
   * Each true flag hides its overlay, and the touch listeners set in initView then no longer apply
   * there, so touches reach the ad views beneath. Each false flag shows the overlay, which
   * consumes every touch over its area.
   */
  fun setContentCTR(
    isAdsContentV1_Toggle: Boolean,
    isAdsContentV2_Toggle: Boolean,
    isAdsContentV3_Toggle: Boolean
  ) {
    if (isAdsContentV1_Toggle) {
      mContentV1.visibility = INVISIBLE
    } else {
      mContentV1.visibility = VISIBLE

    }
    if (isAdsContentV2_Toggle) {
      mContentV2.visibility = INVISIBLE
    } else {
      mContentV2.visibility = VISIBLE
    }
    if (isAdsContentV3_Toggle) {
      mContentV3.visibility = INVISIBLE
    } else {
      mContentV3.visibility = VISIBLE
    }
  }

  fun setCloseButtonSize(size: String) {
    // Larger padding makes the button's bounds bigger around its image. Any other string leaves
    // the current padding unchanged, but layout is still requested.
    when (size) {
      "BIGGEST" -> {
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_36)
        mBtnClosedAd.setPadding(padding, padding, padding, padding)
      }
      "LARGE" -> {
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_24)
        mBtnClosedAd.setPadding(padding, padding, padding, padding)
      }
      "NORMAL" -> {
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_15)
        mBtnClosedAd.setPadding(padding, padding, padding, padding)
      }
      "SMALL" -> {
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_12)
        mBtnClosedAd.setPadding(padding, padding, padding, padding)
      }
      "TINY" -> {
        val padding = mContext.resources.getDimensionPixelSize(R.dimen.dimen_8)
        mBtnClosedAd.setPadding(padding, padding, padding, padding)
      }
    }
    mBtnClosedAd.requestLayout()
  }

  interface AdmobNativeFullScreen2Listener {

    fun onAdShowFailed()

    fun onAdClosed()
  }

  /**
   * Stays null until setListener is called, so both callbacks are skipped until then.
   */
  private var mAdmobNativeFullScreen2Listener: AdmobNativeFullScreen2Listener? = null

  fun setListener(listener: AdmobNativeFullScreen2Listener) {
    mAdmobNativeFullScreen2Listener = listener
  }

  fun showAd() {
    // isAdLoaded is only read here. The caller must set it after binding the ad, or the view hides
    // and reports failure.
    if (isAdLoaded) {
      mCountDownTextView.visibility = VISIBLE
      // The close button stays hidden until the countdown's onFinish reveals it, so the ad can't
      // be dismissed during the countdown.
      mBtnClosedAd.visibility = INVISIBLE
      visibility = VISIBLE
      bringToFront()
      requestFocus()
      requestLayout()

      startCountdown()
    } else {
      visibility = INVISIBLE
      if (mAdmobNativeFullScreen2Listener != null) {
        mAdmobNativeFullScreen2Listener!!.onAdShowFailed()
      }
    }


  }

  private fun startCountdown() {
    object : CountDownTimer(DEFAULT_COUNTDOWN_TIMER, 500) {
      override fun onTick(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        mCountDownTextView.text = seconds.toString()
      }

      /**
       * Writes "0" before hiding the text, so the last tick's value is never left showing. It then
       * swaps the countdown text for the close button.
       */
      override fun onFinish() {
        mCountDownTextView.text = "0"
        mCountDownTextView.visibility = INVISIBLE
        mBtnClosedAd.visibility = VISIBLE
      }
    }.start()
  }

}
