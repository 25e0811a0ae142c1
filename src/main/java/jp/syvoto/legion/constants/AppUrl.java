package jp.syvoto.legion.constants;

/**
 * Paths on the game server, relative to AppConstants.getBaseUrl().
 */
public class AppUrl {
	public static final String EventNotificationCheckPage = "system/EventNotificationCheckPage";
}
