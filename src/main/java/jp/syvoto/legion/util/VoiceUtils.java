/*
 * Plays one voice clip at a time through a MediaPlayer, preferring a downloaded mp3 under the
 * app's files directory and falling back to a bundled resource. start stops the current clip
 * before loading the next, and current_voice_filename lets a repeated start of a clip still
 * playing be ignored. pause and resume act on the existing player only, and stop releases it. The
 * enabled flag uses the same setting key as SoundUtils.
 */
package jp.syvoto.legion.util;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

import jp.syvoto.legion.ResourceIdConverter;
import jp.syvoto.legion.constants.Settings;

import org.apache.commons.lang3.StringUtils;

/**
 * 音声再生
 *
 */
public class VoiceUtils {
	private MediaPlayer player = null;
	private String current_voice_filename = null;
	/**
	 * True until initialize reads the stored setting.
	 */
	private boolean enabled = true;
	private final Activity context;
	private SettingUtils settings;

	public VoiceUtils(Activity context) {
		this.context = context;
		settings = new SettingUtils(context);
	}

	public void initialize() {
		enabled = settings.getBoolean(Settings.SE_ENABLE, true);
	}

	public void dispose() {
		stop(false);
		player = null;
	}

	public void start(String filename) {
		if (!enabled) {
			Logger.e("VOICE", "disabled");
		} else if (filename.equals(current_voice_filename) && ((player != null) && player.isPlaying())) {
			Logger.e("VOICE", "now playing");
		} else {
			// stop releases the player, so the null checks below always build a new one.
			stop(false);
			String filePath = context.getFilesDir().getAbsolutePath();
			// The directory is the text between the first two underscores; e.g. "v_chr01_001" maps
			// to files/voice/chr01/v_chr01_001.mp3. With fewer than two underscores
			// substringBetween returns null and the path contains "null".
			String dirName = StringUtils.substringBetween(filename, "_");
			filePath += "/voice/" + dirName + "/" + filename + ".mp3";
			Logger.i("filePath: " + filePath);

			File file = new File(filePath);

			if (file.exists() == false) {
				Integer resource_id = ResourceIdConverter.get()
						.get(filename);
				if (resource_id == null) {
					Logger.e("VOICE", "resource not found. filename=" + filename);
				} else {
					if (player == null) {
						// create returns a prepared player, so start can follow without prepare.
						player = MediaPlayer.create(context, resource_id);
						player.setLooping(false);
						player.setVolume(0.6f, 0.6f);
					}
					player.start();
					current_voice_filename = filename;
					Logger.i("INFO","voice sound : " + filename);
				}
			} else {
				if (player == null) {
					
					player = new MediaPlayer();
					
					player.setLooping(false);
					player.setVolume(0.6f, 0.6f);
					// Releases the player when the clip ends; only this file-based path sets the
					// listener, so a resource clip's player stays until the next stop.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							player.stop();
							player.release();
							player = null;
						}
					});
				}
				
				try {
					FileInputStream fis = new FileInputStream(file);
					player.setDataSource(fis.getFD());
					fis.close();

					// prepare is synchronous and blocks the calling thread while the file is
					// parsed.
					player.prepare();
					player.start();
					current_voice_filename = filename;
					Logger.i("INFO","voice sound : " + filename);
				} catch (Exception e) {
					Logger.e("ange", e.getMessage(), e);
					// The player is released on any failure, so the next start begins fresh.
					player.reset();
					player.release();
					player = null;
				}
			}
		}
	}

	public void pause() {
		if ((player != null) && player.isPlaying()) {
			this.player.pause();
		}
	}

	public void resume() {
		if (player != null) {
			// start also replays a completed clip from the beginning, not only a paused one.
			this.player.start();
		}
	}

	/**
	 * can_resume true keeps the remembered name, but the player is released either way.
	 */
	public void stop(boolean can_resume) {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (can_resume == false) {
			current_voice_filename = null;
		}
	}

	public void setEnable(boolean value) {
		settings.setBoolean(Settings.SE_ENABLE, value);
		enabled = value;
	}
}
