/*
 * Action that waits until the given MediaPlayer is no longer playing, then starts it and removes
 * the fragment's current subid entry from audioMap.
 */
package com.elrovia.ep.app.ui.home

import android.media.MediaPlayer
import android.util.Log

class MediaPlayAction(private val fragment: HomeFragment, private val mp: MediaPlayer):() -> Unit{
    override fun invoke() {
        try {
            Log.i(fragment.tag, "mediaPlayer开始播放")

            // 等待当前播放结束
            while (fragment.activity!= null && mp.isPlaying){
            }
            mp.start()
            // Reached only if start did not throw; on an exception the entry stays in audioMap.
            fragment.audioMap.remove(fragment.subid)
        }catch (ex:Exception){
            Log.e(fragment.tag, "mediaPlayer播放错误",)
        }

    }

}
