/*
 * Declares the connection, catalog refresh and settings-saved notifications a settings screen
 * sends to its host.
 */
package com.evrelix.yourday.ui.core;

public interface SettingsCallback {

	public void onDisconnected();

	public void onConnected(String psw, String host);
	public boolean isConnected();

	public void onUpdateCatalog();
	public void onInitSettingsSave(boolean isSaved);
}
