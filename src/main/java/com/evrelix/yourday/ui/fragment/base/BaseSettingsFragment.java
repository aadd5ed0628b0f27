/*
 * Base for settings screens. It binds save and cancel buttons, runs the subclass's onSaveSettings
 * on save, and then finishes the host activity. The host must implement both SettingsCallback and
 * ControlsCallback.
 */
package com.evrelix.yourday.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrelix.yourday.R;
import com.evrelix.yourday.ui.core.SettingsCallback;

public abstract class BaseSettingsFragment extends BaseFragment implements View.OnClickListener {

    protected SettingsCallback listener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both buttons must exist in the layout, or findViewById returns null and
        // setOnClickListener throws.
        initButtons(view);
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initButtons(View view) {
        view.findViewById(R.id.btn_settings_save).setOnClickListener(this);
        view.findViewById(R.id.btn_settings_cancel).setOnClickListener(this);
    }

    protected abstract void onSaveSettings();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings_save:
                onSaveSettings();
                // falls through: close the screen after saving
            case R.id.btn_settings_cancel:
                // Both buttons end here, so cancel closes the screen without saving.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // super.onAttach has already cast the same activity to ControlsCallback, so the host needs
        // both interfaces.
        listener = (SettingsCallback) activity;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
