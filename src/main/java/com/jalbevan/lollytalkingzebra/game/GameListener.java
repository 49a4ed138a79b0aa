package com.jalbevan.lollytalkingzebra.game;

/**
 * Receives game events from GameState; callbacks arrive on whichever thread triggered them.
 */
public interface GameListener {

	public void updateCatchCounter(int count);
	
	/**
	 * Sound ids used by GameState: SOUND_POW for a caught butterfly, SOUND_SPIDER for spiders.
	 */
	public void playSound(int soundId);
	public void stopSound(int soundId);
}
