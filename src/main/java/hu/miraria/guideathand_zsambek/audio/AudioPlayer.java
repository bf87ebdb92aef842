/*
 * Holds at most one MediaPlayer: play releases the previous one, builds a new one for the voice
 * file and keeps it only if it prepared and started. pause and resume toggle the paused flag;
 * stopPlayer releases the player and clears the flag, while the last voice id stays for a later
 * replay. At a voice's natural end, onCompletion first runs stop, which fires the one-shot
 * callback, then tells loadCallback, htmlCallback and voiceEndListener in that order.
 */
package hu.miraria.guideathand_zsambek.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppService;
import hu.miraria.guideathand_zsambek.utils.Logger;

/**
 * Plays the voices of the POIs, one at a time. The voice with id N is the file "N.mp3" in the data
 * directory ({@link AppConstants#getFilePath(String)}). When a voice is over, the callbacks are
 * told.
 */
public class AudioPlayer implements AppService, MediaPlayer.OnCompletionListener {

    /** Set when a screen that comes back may resume the paused voice. */
    public static boolean resumeAllowed = false;

    private final Logger log = new Logger(getClass().getName());

    private MediaPlayer mediaPlayer;

    /**
     * True only between pause and resume or the next stopPlayer; with no player it is always
     * false.
     */
    private boolean paused;

    private int voiceId;

    /** Told once when the voice started with it is over: at its end or when stopped. */
    private HtmlCallback callback;

    /** Told at the end of each voice. */
    private HtmlCallback loadCallback;

    /** Told at the end of each voice, for the screen of an HTML page. */
    private HtmlCallback htmlCallback;

    /** Told at the end of each voice. */
    private MediaPlayer.OnCompletionListener voiceEndListener;

    public AudioPlayer(Context context) {
    }

    /**
     * Plays a voice from its start; the voice that played before stops.
     * @param id voice id, the name of the voice file without ".mp3"
     */
    public void play(String id) {
        stopPlayer();
        try {
            // Non-numeric ids become 0, but the file is still named by the text: "12" sets 12 and
            // plays "12.mp3"; "intro" sets 0 and plays "intro.mp3".
            this.voiceId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            this.voiceId = 0;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(AppConstants.getFilePath(id + ".mp3"));
            player.setOnCompletionListener(this);
            // prepare is synchronous: the file is read on the calling thread before start.
            player.prepare();
            player.start();
            // Assigned only after start succeeds, so on failure mediaPlayer stays null (stopPlayer
            // cleared it) and isActive is false.
            this.mediaPlayer = player;
        } catch (Exception e) {
            // The half-built player is released here because no field holds it.
            player.release();
            this.log.error("Cannot play voice " + id, e);
        }
    }

    public void pause() {
        if (this.mediaPlayer != null && !this.paused) {
            this.mediaPlayer.pause();
            this.paused = true;
        }
    }

    public void resume() {
        if (this.mediaPlayer != null && this.paused) {
            this.mediaPlayer.start();
            this.paused = false;
        }
    }

    /**
     * Stops the voice and tells the callback of its start.
     */
    @Override
    public void stop() {
        stopPlayer();
        // The callback is cleared before it is called, so it is told at most once, even if it
        // calls stop or sets a new callback.
        HtmlCallback done = this.callback;
        this.callback = null;
        if (done != null) {
            done.onLoaded();
        }
    }

    /**
     * Drops the callback of the voice's start, so a screen that comes back sets its own.
     */
    public void reset() {
        this.callback = null;
    }

    /**
     * Goes back to the start of the voice.
     */
    public void rewind() {
        if (this.mediaPlayer != null) {
            // seekTo leaves the paused flag alone; a paused voice stays paused at its start.
            this.mediaPlayer.seekTo(0);
        }
    }

    /**
     * @return true while a voice is loaded, playing or paused
     */
    public boolean isActive() {
        return this.mediaPlayer != null;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * The screen in front: its volume keys set the volume of the voices.
     */
    public void setActivity(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * @return the id of the voice played last
     */
    public int getCurrentVoiceId() {
        return this.voiceId;
    }

    public void setLoadCallback(HtmlCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public HtmlCallback getHtmlCallback() {
        return this.htmlCallback;
    }

    public void setHtmlCallback(HtmlCallback htmlCallback) {
        this.htmlCallback = htmlCallback;
    }

    public boolean hasCallback() {
        return this.callback != null;
    }

    public void setCallback(HtmlCallback callback) {
        this.callback = callback;
    }

    public void setVoiceEndListener(MediaPlayer.OnCompletionListener voiceEndListener) {
        this.voiceEndListener = voiceEndListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop runs first: the player is released and the one-shot callback told before the
        // per-voice listeners.
        stop();
        if (this.loadCallback != null) {
            this.loadCallback.onLoaded();
        }
        if (this.htmlCallback != null) {
            this.htmlCallback.onLoaded();
        }
        if (this.voiceEndListener != null) {
            this.voiceEndListener.onCompletion(mp);
        }
    }

    private void stopPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.paused = false;
    }
}
