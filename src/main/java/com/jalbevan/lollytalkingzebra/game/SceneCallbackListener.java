package com.jalbevan.lollytalkingzebra.game;

/**
 * Callback for a scene to ask that audio recording be stopped.
 */
public interface SceneCallbackListener {

		/**
	     * Stop recording audio
	     */
	    void stopRecording();
	}
