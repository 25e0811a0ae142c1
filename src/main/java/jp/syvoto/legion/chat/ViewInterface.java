/*
 * Declares the deleteView teardown hook that UserInfoView implements.
 */
package jp.syvoto.legion.chat;

interface ViewInterface {
	public void deleteView();
}
