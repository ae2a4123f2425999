/*
 * Plays one sound resource at a time. Each play releases the earlier player, and the player
 * releases itself when the sound ends.
 */
package com.asha.provider.utils

import android.content.Context
import android.media.MediaPlayer

class AudioPlayer {
    private var mMediaPlayer : MediaPlayer? = null

    fun stop() {
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    fun play(c : Context, rid : Int) {
        stop()

        // create returns null if the resource can't be prepared, and then the !! below throws.
        mMediaPlayer = MediaPlayer.create(c, rid)
        mMediaPlayer!!.setOnCompletionListener { stop() }

        mMediaPlayer!!.start()
    }
}
