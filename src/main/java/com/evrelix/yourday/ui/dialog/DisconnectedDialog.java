/*
 * Shows an untitled, transparent dialog offering connect and settings actions, and forwards the
 * user's choice to an OnErrorDialogCallback set through setListener. Either button reports its
 * action and then dismisses. Cancelling or dismissing reports onClickClose, with close hooks
 * registered in onCreateDialog, in onCreateView and through the fragment's own onCancel override.
 * An attach flag follows the fragment's attach lifecycle so callers can check it before using the
 * dialog.
 */
package com.evrelix.yourday.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evrelix.yourday.R;

public class DisconnectedDialog extends DialogFragment implements View.OnClickListener {

    public interface OnErrorDialogCallback{
        void onClickConnect();
        void onClickSettings();
        void onClickClose();
    }

    private OnErrorDialogCallback listener;
    /**
     * True between onAttach and onDetach, and read through isAttach.
     */
    boolean attach;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_disconnected, container, false);

        view.findViewById(R.id.btn_connect).setOnClickListener(this);
        view.findViewById(R.id.btn_settings).setOnClickListener(this);

        // Replaces the cancel listener set on the same dialog in onCreateDialog with one that does
        // the same thing.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener!=null) listener.onClickClose();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // A click from any other view skips both cases but still reaches the dismissal below.
        switch (v.getId()){
            case R.id.btn_connect:
                if(listener!=null) listener.onClickConnect();
                break;
            case R.id.btn_settings:
                if(listener!=null) listener.onClickSettings();
                break;
        }
        // dismissAllowingStateLoss lets a click close the dialog even after the host activity's
        // state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attach = true;
    }

    public boolean isAttach() {
        return attach;
    }

    @Override
    public void onDetach() {
        attach = false;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before content is added to the window, which is why it is
        // done here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog){
                if(listener!=null) listener.onClickClose();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener!=null) listener.onClickClose();
            }
        });
        return dialog;
    }

    /**
     * Returns this so that creating the dialog and setting its listener can be chained.
     */
    public DisconnectedDialog setListener(OnErrorDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(listener!=null) listener.onClickClose();
    }
}
