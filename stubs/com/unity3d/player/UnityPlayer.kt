// Stand-in for Unity's player, which no registry here serves: each message a game object would
// receive is logged under the tag "Unity", where a run or a test can read it.
package com.unity3d.player

import android.util.Log

object UnityPlayer {

    @JvmStatic
    fun UnitySendMessage(gameObject: String, method: String, message: String) {
        Log.i("Unity", "$gameObject.$method($message)")
    }
}
