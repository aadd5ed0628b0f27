/*
 * Edits audio settings through an enable checkbox and a numeric time field, which are sent
 * together to the controls callback when the base settings fragment triggers onSaveSettings. While
 * its view exists it listens to the preferences file named settings and copies changes to the two
 * known keys into the widgets. It registers in onCreateView and unregisters in onDestroyView, so
 * the listener lives exactly as long as the view. An overlay view stays visible unless full
 * settings are enabled.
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

public class AudioSettingsFragment extends BaseSettingsFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys matched in onSharedPreferenceChanged; when a key is absent the boolean reads as false
     * and the time as 0.
     */
    public static final String KEY_SETTINGS_AUDIO_ENABLE = "key_settings_audio_enable";
    public static final String KEY_SETTINGS_AUDIO_TIME = "key_settings_audio_time";

    private CheckBox box;
    private EditText editText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_audio, container, false);


        if (SpHelper.isSettingsFull(getActivity())) {
            view.findViewById(R.id.view_disable).setVisibility(View.GONE);
        }

        box = (CheckBox) view.findViewById(R.id.settings_audio_enable);
        editText = (EditText) view.findViewById(R.id.settings_edit_time);

        // Registration must come after both widgets are bound, because the listener writes into
        // them.
        getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        return view;
    }


    @Override
    protected void onSaveSettings() {
        if (controlsCallback != null) {
            int timeMute = 0;
            try {
                // Any text that is not a whole int becomes 0: empty text, "12a" or "3000000000"
                // (beyond int range) all send 0, while "45" sends 45.
                timeMute = Integer.parseInt(editText.getText().toString());
            } catch (Exception e) {
                // not a number: keep 0
            }

            controlsCallback.onSetAudioSettings(box.isChecked(), timeMute);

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
        // Changes to other keys leave the widgets untouched.
        switch (key) {
            case KEY_SETTINGS_AUDIO_ENABLE: {
                box.setChecked(sharedPreferences.getBoolean(KEY_SETTINGS_AUDIO_ENABLE, false));
                break;
            }
            case KEY_SETTINGS_AUDIO_TIME: {
                editText.setText(String.valueOf(sharedPreferences.getInt(KEY_SETTINGS_AUDIO_TIME, 0)));
                break;
            }
        }
    }
}
