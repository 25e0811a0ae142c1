/*
 * Plays short sound effects through a SoundPool and keeps a small set of samples loaded, unloading
 * the least recently requested one. initialize must run before play or stop, because it creates
 * the pool and reads the enabled flag from settings. The first play of a file only starts loading;
 * the load-complete listener then plays it, and later plays reuse the stored sample id.
 */
package jp.syvoto.legion.util;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.LinkedList;

import jp.syvoto.legion.ResourceIdConverter;
import jp.syvoto.legion.constants.Settings;
import jp.syvoto.AppActivity;

/**
 * ゲーム効果音
 *
 */
public class SoundUtils {
	/**
	 * Maps file names to the SoundPool sample ids returned by load.
	 */
	private HashMap<String, Integer> loaded_sound_map = new HashMap<String, Integer>();
	/**
	 * Names in order of use, oldest first; play moves a repeated name to the end.
	 */
	private LinkedList<String> queue = new LinkedList<String>();
	/**
	 * Also the pool's limit on simultaneous streams.
	 */
	private static final int SOUND_MAX = 10;
	private SoundPool soundPool;
	private boolean enabled;
	private final AppActivity context;
	private int lastStreamId;

	public SoundUtils(AppActivity context) {
		this.context = context;
	}

	public void initialize() {
		this.soundPool = new SoundPool(SOUND_MAX, AudioManager.STREAM_MUSIC, 0);
		this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Reads the current flag, so disabling while a load is pending suppresses that
				// first playback.
				if (SoundUtils.this.enabled) {
					soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
				}
			}
		});
		enabled = context.getSettingUtils().getBoolean(Settings.SE_ENABLE, true);
	}

	public void play(String filename) {
		if (enabled) {
			if (queue.contains(filename)) {
				queue.remove(filename);
				queue.addLast(filename);
			} else {
				queue.addLast(filename);
				// Evicting at size >= SOUND_MAX keeps 9 entries: adding a tenth name unloads the
				// oldest.
				if (queue.size() >= SOUND_MAX) {
					String to_remove = queue.getFirst();
					int sample_id = loaded_sound_map.get(to_remove);
					soundPool.unload(sample_id);
					loaded_sound_map.remove(to_remove);
					queue.remove(to_remove);
				}
			}

			// Holds a sample id when found in the map, and a resource id after the converter
			// lookup.
			Integer resource_id = loaded_sound_map.get(filename);
			if (resource_id == null) {
				resource_id = ResourceIdConverter.get().get(filename);
				if (resource_id == null) {
					Logger.e("SOUND", "resource not found. filename=" + filename);
					// An unknown name is dropped from the queue so it takes no slot.
					queue.remove(filename);
				} else {
					try {
						// Only loads here; playback happens in the listener once loading
						// completes.
						loaded_sound_map.put(filename,
								soundPool.load(context, resource_id, 1));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else {
				// Priority 0, no loop, normal rate; a stream id of 0 means playback failed.
				lastStreamId = soundPool.play(resource_id, 1.0f, 1.0f, 0, 0, 1.0f);
				Logger.i("INFO","play sound : " + Integer.toString(lastStreamId) + " "
						+ ((lastStreamId == 0) ? "failure" : "succeeded"));
			}
		}
	}

	public void stop() {
		// Stops only the last stream started here; streams started by the load listener are not
		// recorded.
		soundPool.stop(lastStreamId);
	}
	
	
	public void setEnable(boolean value) {
		// Persisted, so the choice survives the next initialize.
		context.getSettingUtils().setBoolean(Settings.SE_ENABLE, value);
		enabled = value;
	}
}
