package com.iflytek.dialectprotection.file;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice at a time (local path or URL). Starting a new voice releases the previous
 * player, so only the newest listener is told of a completion.
 */
public class AudioPlayer {
    /**
     * One player for the whole app, so two voices never play at once.
     */
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;

    public interface CompletionListener {
        void onComplete();
    }

    private AudioPlayer() {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play(String url, final CompletionListener listener) {
        // Frees the previous player first, so its completion and error listeners never fire.
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // Starts only once preparation finishes; prepareAsync returns before the data is ready.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> listener.onComplete());
        // A voice that cannot be played ends like a finished one, so the caller resets its state.
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onComplete();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // Guarded so pause does nothing when no voice was started or it has stopped.
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
