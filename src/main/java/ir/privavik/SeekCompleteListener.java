/*
 * Restarts playback of its SoundPlayer each time the attached player finishes a seek.
 */
package ir.privavik;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
    final SoundPlayer owner;

    SeekCompleteListener(SoundPlayer owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer)
    {
        owner.play();
    }
}
