/*
 * Plays looping background music for the activity through a single MediaPlayer, looking up each
 * track's resource id by filename through ResourceIdConverter. initialize must run before start,
 * because it loads the enabled flag from settings with default true; until then enabled is false
 * and start does nothing. current_bgm_filename remembers the track so that resume can rebuild the
 * player after a stop that kept it.
 */
package jp.syvoto.legion.util;

import android.media.MediaPlayer;

import jp.syvoto.legion.ResourceIdConverter;
import jp.syvoto.legion.constants.Settings;
import jp.syvoto.AppActivity;

public class BgmUtils
{
    private MediaPlayer player = null;

    private final AppActivity context;
    private boolean enabled;

    public BgmUtils(AppActivity context) {
        super();

        this.context = context;
    }
    /**
     * 初期化メソッド
     */
    public void initialize() {
        enabled = context.getSettingUtils().getBoolean(Settings.BGM_ENABLE, true);
    }

    public void dispose() {
        stop(false);
        player = null;
    }

    private String current_bgm_filename = null;
    public void start(String filename) {
        // Restarts only when the track changes or nothing is playing; calling start again with the
        // file already playing does nothing.
        if (enabled && (!filename.equals(current_bgm_filename) || player == null || !player.isPlaying()))
        {
            stop(false);

            // stop has already run, so an unknown filename leaves the music silent and the
            // previous filename forgotten.
            final Integer resource_id = ResourceIdConverter.get().get(filename);
            if (resource_id == null) {
                return;
            }

            if (player == null)
            {
                try {
                    player = MediaPlayer.create(context, resource_id);
                    player.setLooping(true);
                    player.setVolume(1.0f, 1.0f);
                } catch (Exception e) {
                    player = null;
                    e.printStackTrace();
                    return;
                }
            }

            player.start();

            current_bgm_filename = filename;

            Logger.i("INFO", "bgm sound : " + filename);
        }
    }

    public void pause()
    {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume()
    {
        // A paused player continues from its position; after stop(true) the player is gone, so the
        // remembered file starts over from the beginning.
        if (player != null) {
            player.start();
        } else if (current_bgm_filename != null) {
            start(current_bgm_filename);
        }
    }

    public void stop(boolean can_resume)
    {
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
        // stop(true) keeps the filename so resume can restart it, while stop(false) forgets it.
        if (!can_resume) {
            current_bgm_filename = null;
        }
    }

    /**
     * Only saves and records the flag; music already playing keeps playing until something calls
     * stop.
     */
    public void setEnable(boolean value) {
        context.getSettingUtils().setBoolean(Settings.BGM_ENABLE, value);
        enabled = value;
    }
}
