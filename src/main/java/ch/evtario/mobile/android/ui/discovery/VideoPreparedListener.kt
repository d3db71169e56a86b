/*
 * Once the video is prepared, scales the video view along one axis so that it fills the view
 * without bars, and sets it to loop.
 */
package ch.evtario.mobile.android.ui.discovery

import android.media.MediaPlayer
import android.widget.VideoView

internal class VideoPreparedListener(
  private val videoView: VideoView,
  private val fragment: DiscoveryFragment,
) : MediaPlayer.OnPreparedListener {

  override fun onPrepared(mediaPlayer: MediaPlayer) {
    // For example, a 1920x1080 video (1.78) in a 1080x1920 view (0.5625) gives a scale of about
    // 3.16, applied to scaleX.
    val videoRatio = mediaPlayer.videoWidth / mediaPlayer.videoHeight.toFloat()
    val screenRatio = videoView.width / videoView.height.toFloat()
    val scaleRatio = videoRatio / screenRatio
    // Stretch the video along one axis so that it fills the view.
    if (scaleRatio >= 1f) {
      fragment.binding.video.scaleX = scaleRatio
    } else {
      // For example, a 4:3 video (1.33) in a 16:9 view (1.78) gives 0.75, so scaleY becomes about
      // 1.33.
      fragment.binding.video.scaleY = 1f / scaleRatio
    }
    mediaPlayer.isLooping = true
  }
}
