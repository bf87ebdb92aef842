/*
 * Wires the play, pause and stop buttons of the activity's current layout to an AudioPlayer and
 * keeps only one of play and pause showing at a time. Every view is looked up again through
 * activity.findViewById, so the layout with the audio_control ids must be set before the
 * constructor runs. Starting a new voice is left to the TaskListener; the control itself only
 * resumes, stops or replays the last voice id.
 */
package hu.miraria.guideathand_zsambek.controller;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.controls.TaskListener;

/**
 * The audio panel of a screen (layout "audio_control"): its play, pause and stop buttons drive the
 * {@link AudioPlayer}.
 */
public class AudioControl implements View.OnClickListener {

    private final Activity activity;

    private final AudioPlayer audioPlayer;

    /** Starts the voice when play is pressed and nothing is paused. */
    private TaskListener loadTaskListener;

    public AudioControl(Activity activity, AudioPlayer audioPlayer) {
        this.activity = activity;
        this.audioPlayer = audioPlayer;
        // Only these three buttons get this listener; previous and next are reached only through
        // their enable setters.
        view(R.audio_control.play).setOnClickListener(this);
        view(R.audio_control.pause).setOnClickListener(this);
        view(R.audio_control.stop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.audio_control.play) {
            play();
        } else if (v.getId() == R.audio_control.pause) {
            this.audioPlayer.pause();
            setPaused(true);
        } else {
            // Any other id lands here, which is the stop button; stop also fires the player's
            // one-shot callback.
            this.audioPlayer.stop();
            setPaused(true);
        }
    }

    /**
     * Resumes the paused voice, or else starts it through the load task listener; a stopped voice
     * that the listener does not start again plays again from its start.
     */
    public void play() {
        // Example after a stop with voice 12 and no listener: not paused, so the first branch is
        // skipped; the player is inactive and the id is 12, so play("12") restarts it from the
        // beginning. When the listener started a voice, isActive is true and no second start
        // happens.
        if (this.audioPlayer.isPaused()) {
            this.audioPlayer.resume();
        } else if (this.loadTaskListener != null) {
            this.loadTaskListener.onStart();
        }
        if (!this.audioPlayer.isActive() && this.audioPlayer.getCurrentVoiceId() != 0) {
            this.audioPlayer.play(Integer.toString(this.audioPlayer.getCurrentVoiceId()));
        }
        setPaused(false);
    }

    /**
     * Shows play while paused, pause while playing.
     */
    public void setPaused(boolean paused) {
        setPlayVisible(paused);
        setPauseVisible(!paused);
    }

    /**
     * Shows the buttons that fit the player's state.
     */
    public void update() {
        // Pause shows only while a voice is loaded and not paused.
        setPaused(!this.audioPlayer.isActive() || this.audioPlayer.isPaused());
    }

    /**
     * Turns the buttons off: there is no voice to play.
     */
    public void disable() {
        setPlayEnabled(false);
        view(R.audio_control.pause).setEnabled(false);
        setStopEnabled(false);
        setPreviousEnabled(false);
        setNextEnabled(false);
    }

    /**
     * Opens the panel.
     */
    public void expand() {
        view(R.audio_control.panel).setVisibility(View.VISIBLE);
    }

    public void setLoadTaskListener(TaskListener loadTaskListener) {
        this.loadTaskListener = loadTaskListener;
    }

    public void setPlayVisible(boolean visible) {
        view(R.audio_control.play).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPauseVisible(boolean visible) {
        view(R.audio_control.pause).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlayEnabled(boolean enabled) {
        view(R.audio_control.play).setEnabled(enabled);
    }

    public void setStopEnabled(boolean enabled) {
        view(R.audio_control.stop).setEnabled(enabled);
    }

    public void setPreviousEnabled(boolean enabled) {
        view(R.audio_control.previous).setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
        view(R.audio_control.next).setEnabled(enabled);
    }

    private View view(int id) {
        return this.activity.findViewById(id);
    }
}
