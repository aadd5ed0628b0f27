/*
 * Shows the no-player dialog as a fragment with no title and a transparent window, built from its
 * own layout. The repeat button calls the optional listener, then the dialog closes itself even if
 * the host has already saved its state.
 */
package com.evrelix.yourday.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evrelix.yourday.R;

/**
 * Tells that no player was found and offers to scan again through the listener.
 */
public class ErrorLoadDialog extends DialogFragment implements View.OnClickListener {

    public interface OnErrorDialogCallback{
        void onClickRepeat();
    }

    /**
     * Set through the chainable setListener. It may stay null, and then repeat only closes the
     * dialog.
     */
    private OnErrorDialogCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error_load, container, false);
        view.findViewById(R.id.btn_repeat).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(listener!=null) listener.onClickRepeat();
        // Runs after the callback. It allows state loss, so a click that comes after the host
        // saved its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, because requesting a window feature after
        // that throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return dialog;
    }

    public ErrorLoadDialog setListener(OnErrorDialogCallback listener) {
        this.listener = listener;
        return this;
    }
}
