/*
 * Plays numbered, looping sounds from the assets through one reused MediaPlayer; for example,
 * playSound(3) loads sndx/snd3.bin.
 */
package ir.privavik;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public final class SoundPlayer
{

    private MediaPlayer player;
    private boolean playing = false;
    private Context context;

    // the duration of the loaded sound in milliseconds
    private int duration = -1;

    public SoundPlayer(Context context)
    {
        player = new MediaPlayer();
        this.context = context;
    }

    /**
     * Resets the player before each load so a new data source can be set. Any failure, such as a
     * missing asset, returns false instead of throwing. Playback starts right after prepare and
     * loops until stop.
     */
    private boolean loadAsset(String fileName)
    {

        try {
            if (player.isPlaying()) stop();
            player.reset();
            AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            player.setOnSeekCompleteListener(new SeekCompleteListener(this));
            player.setLooping(true);
            player.prepare();
            duration = player.getDuration();
            play();
            descriptor.close();
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Errors from start, such as on an unprepared player, are caught and leave playing unchanged.
     */
    public final void play()
    {

        try {
            player.start();
            playing = true;
        } catch (Exception e) {}
    }

    public final void stop()
    {

        try {
            playing = false;
            player.stop();
        } catch (Exception e) {}
    }

    public final boolean playSound(int number)
    {

        return loadAsset("sndx/snd" + number + ".bin");
    }
}
