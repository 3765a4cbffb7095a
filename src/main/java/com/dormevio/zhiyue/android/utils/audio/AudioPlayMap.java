package com.dormevio.zhiyue.android.utils.audio;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The players that are playing, by id. Players add themselves from a background task and remove
 * themselves on the main thread, hence the concurrent map.
 */
public class AudioPlayMap extends ConcurrentHashMap<String, AudioPlayer> {

	/** Stops and releases every player and empties the map. */
	public void recycle() {
		// A ConcurrentHashMap iterator never throws ConcurrentModificationException, so players
		// may remove themselves while being closed.
		for (AudioPlayer player : values()) {
			player.close();
		}
		clear();
	}
}
