package hu.miraria.guideathand_zsambek.controls;

/**
 * Starts the task of a control, for example the voice of the audio panel's play button.
 */
public interface TaskListener {

    /**
     * Starts the task.
     */
    void onStart();
}
