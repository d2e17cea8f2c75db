/*
 * Controls one static, looping background track read from the sndx/bg.bin asset. Track ids use -1
 * for none and 0 for the background track, and previousMusicId keeps the last id that was not -1.
 * playMusic resumes the existing player or, when AppConfig.musicEnabled is set, creates and starts
 * one. pauseMusic pauses the player but keeps it for resuming, while releaseMusic stops and frees
 * it so the next playMusic rebuilds it.
 */
package ir.privavik;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.welmenex.parnian.util.AppConfig;

import java.io.IOException;

public final class MusicManager
{

    private static int currentMusicId = -1;
    private static int previousMusicId = -1;
    private static MediaPlayer player;

    /**
     * Pausing keeps the player, so a later playMusic resumes from the same position instead of
     * reloading the asset.
     */
    public static void pauseMusic()
    {

        if (player != null) if (player.isPlaying()) player.pause();

        if (currentMusicId != -1) {
            previousMusicId = currentMusicId;
            Log.d("MusicManager", "Previous music was [" + previousMusicId + "]");
        }

        currentMusicId = -1;

        Log.d("MusicManager", "Current music is now [" + currentMusicId + "]");
    }

    public static void playMusic(Context context)
    {
        // When id 0 is already current the call does nothing, so repeated calls while the track
        // plays are cheap.
        if (currentMusicId != 0) { // if we're not already playing this music

            // store previous music Id (if there was one) and stop the current music Id
            if (currentMusicId != -1) {
                previousMusicId = currentMusicId;
                Log.d("MusicManager", "Previous music was [" + previousMusicId + "]");
                pauseMusic();
            }

            // set current music Id
            currentMusicId = 0;
            Log.d("MusicManager", "Current music is now [" + currentMusicId + "]");
            // A player kept from an earlier pause is restarted instead of loading the asset again.
            if (player != null) {
                if (!player.isPlaying()) player.start();
            } else {
                if (AppConfig.musicEnabled) {
                    try {
                        // The asset is read through a file descriptor with its start offset and
                        // length, which requires it to be stored uncompressed in the APK.
                        AssetFileDescriptor descriptor = context.getAssets().openFd("sndx/bg.bin");
                        player = new MediaPlayer();
                        player.setDataSource(descriptor.getFileDescriptor(),
                                descriptor.getStartOffset(), descriptor.getLength());
                        descriptor.close();
                        player.prepare();
                        player.start();
                        Log.d("MusicManager", "background music created!");
                    } catch (IOException e) {
                        Log.e("MusicManager", "IO error when creting background music!");
                        // The failed player is released and cleared, so the null check below skips
                        // starting it and the next call tries to create it again.
                        if (player != null) player.release();
                        player = null;
                    }
                    // start is called again after the try, which is harmless on a started player.
                    // A player that failed to load was released above, so it is not started.
                    if (player != null) {
                        try {
                            player.setLooping(true);
                            player.start();
                        } catch (Exception e) {
                            Log.e("MusicManager", e.getMessage(), e);
                        }
                    } else {
                        Log.e("MusicManager", "player was not created successfully");
                    }
                } else {
                    Log.d("MusicManager", "unsupported music number - " + currentMusicId);
                }
            }
        }
    }

    /**
     * Frees the native player; after this, the next playMusic creates a new player from the asset.
     */
    public static void releaseMusic()
    {
        Log.d("MusicManager", "Releasing media players");
        try {
            if (player != null) {
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            Log.e("MusicManager", e.getMessage(), e);
        }
        if (currentMusicId != -1) {
            previousMusicId = currentMusicId;
            Log.d("MusicManager", "Previous music was [" + previousMusicId + "]");
        }
        currentMusicId = -1;
        Log.d("MusicManager", "Current music is now [" + currentMusicId + "]");
    }
}
