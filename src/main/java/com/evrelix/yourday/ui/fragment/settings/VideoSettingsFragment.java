/*
 * Edits video settings with two checkboxes and a numeric time field, sending all three to the
 * controls callback when onSaveSettings runs. Like the audio page, it copies later changes in the
 * settings preferences file into the widgets while its view exists. The listener is registered
 * when the view is created and removed when the view is destroyed. The overlay view is hidden only
 * when full settings are enabled.
 */
package com.evrelix.yourday.ui.fragment.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.ui.fragment.base.BaseSettingsFragment;

public class VideoSettingsFragment extends BaseSettingsFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Keys of the settings file that onSharedPreferenceChanged reacts to; an absent boolean reads
     * as false and an absent time as 0.
     */
    public static final String KEY_SETTINGS_VIDEO_SHOW = "key_settings_video_show";
    public static final String KEY_SETTINGS_VIDEO_ENABLE = "key_settings_video_enable";
    public static final String KEY_SETTINGS_VIDEO_TIME = "key_settings_video_time";

    private CheckBox boxShowVideo;
    private CheckBox boxVideoEnable;
    private EditText editText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_video, container, false);

        if(SpHelper.isSettingsFull(getActivity())) {
            view.findViewById(R.id.view_disable).setVisibility(View.GONE);
        }

        // The show-video box is looked up by the settings_audio_enable view id.
        boxShowVideo = (CheckBox) view.findViewById(R.id.settings_audio_enable);
        boxVideoEnable = (CheckBox) view.findViewById(R.id.settings_video_enable);
        editText = (EditText) view.findViewById(R.id.settings_edit_time);

        // Registration happens only after all three widgets are bound, since the listener writes
        // into them.
        getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        return view;
    }


    @Override
    protected void onSaveSettings() {
        if(controlsCallback != null) {
            int timeMute = 0;
            try {
                // Text that does not parse as an int, such as empty text, "7s" or a value beyond
                // int range, leaves 0; "120" sends 120.
                timeMute = Integer.parseInt(editText.getText().toString());
            } catch (Exception e) {
                // not a number: keep 0
            }

            // The arguments go in the order enable, show, time, which differs from the field order
            // above.
            controlsCallback.onSetVideoSettings(boxVideoEnable.isChecked(), boxShowVideo.isChecked(), timeMute);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the registration made in onCreateView before the base teardown runs.
        getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys outside these three cause no widget update.
        switch (key) {
            case KEY_SETTINGS_VIDEO_ENABLE: {
                boxVideoEnable.setChecked(sharedPreferences.getBoolean(KEY_SETTINGS_VIDEO_ENABLE, false));
                break;
            }
            case KEY_SETTINGS_VIDEO_SHOW: {
                boxShowVideo.setChecked(sharedPreferences.getBoolean(KEY_SETTINGS_VIDEO_SHOW, false));
                break;
            }
            case KEY_SETTINGS_VIDEO_TIME: {
                editText.setText(String.valueOf(sharedPreferences.getInt(KEY_SETTINGS_VIDEO_TIME, 0)));
                break;
            }
        }
    }
}
