/*
 * Fragment base that, while attached, keeps the host activity as a ControlsCallback; hosts not
 * implementing it fail the cast, and detaching clears the reference.
 */
package com.evrelix.yourday.ui.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.evrelix.yourday.ui.core.ControlsCallback;

public class BaseFragment extends Fragment {

    protected ControlsCallback controlsCallback;

    /**
     * The cast fails with ClassCastException when the host activity does not implement
     * ControlsCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        controlsCallback = (ControlsCallback) activity;
    }

    @Override
    public void onDetach() {
        controlsCallback = null;
        super.onDetach();
    }
}
