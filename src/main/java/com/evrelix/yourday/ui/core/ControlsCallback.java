/*
 * Declares the actions a controls screen hands to its host: catalog edits keyed by a TypeCatalog
 * and a track id, player transport, audio and video settings, and temp, volume and tone levels.
 * Only signatures appear here, so call order and threading are left to the implementer.
 */
package com.evrelix.yourday.ui.core;

import com.evrelix.yourday.core.models.TypeCatalog;

public interface ControlsCallback {

	public void onLoadCatalog(TypeCatalog type);
	public void onPlayTrack(TypeCatalog type, long id);
	public void onSearch(TypeCatalog type, String query, int searchType);
	public void onAddTrack(TypeCatalog type, boolean isBottom, long id);
	public void onRemoveTrack(TypeCatalog type, long idTrack);
	public void onMoveTrack(TypeCatalog type, boolean isDown, long idTrack);
	public void onClearList(TypeCatalog type);
	public void onSetPauseTrack(TypeCatalog type, int pause_ms,long idTrack);

	public void onPlayerPlay();
	public void onPlayerPause();
	public void onPlayerStop();
	
	/**
	 * This pause is given in minutes, while onSetPauseTrack takes milliseconds for a single track.
	 */
	public void onSetPause(int pause_min);
	public void onSetCurrentTypeCatalogPage(TypeCatalog type);

	public void onPlayAudio(boolean isPlay);
	public void onPlayVideo(boolean isPlay);
	public void onSetAudioSettings(boolean isPlay, int volume);
	public void onSetVideoSettings(boolean isMusicVideo,boolean isKarVideo,int temp);

	public void onSetTemp(int val);
	public void onSetVolume(int val);
	public void onSetTone(int val);
	
	public void onClickSettings();
	
	
}
