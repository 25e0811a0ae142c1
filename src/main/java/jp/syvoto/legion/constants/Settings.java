/*
 * Names the keys under which settings are stored and read, as BgmUtils does with BGM_ENABLE
 * through the activity's setting utilities.
 */
package jp.syvoto.legion.constants;

public enum Settings {
        SE_ENABLE,
        BGM_ENABLE,
        GAME_USER_ID,
        REWARD_QUERY,
        BOUGHT_BUT_NOT_NOTIFY_LIST,
        NOFITIED_BUT_NOT_CONSUME_LIST,
        IS_FIRST_LAUNCH,
        ZIP_DL_VERSION,
        ZIP_DL_FILE,
        LAST_ACCESS_URL,
        CLACON_NOTIFY_AT,
        RAID_NOTIFY_AT,
        ALIAS_UID,
        EMAIL_MD5,
        AD_ID;
    }
