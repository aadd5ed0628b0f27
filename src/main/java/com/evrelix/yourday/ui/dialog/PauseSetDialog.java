/*
 * Asks for a pause length in an untitled, transparent dialog, pre-filled from a MultimediaItem's
 * delay, and hands the parsed integer to an OnPauseSetDialogCallback. setCurrentValue has to be
 * called before the view is created for the field to show that delay. Pressing set hides the
 * keyboard, reports the value and dismisses.
 */
package com.evrelix.yourday.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;

public class PauseSetDialog extends DialogFragment implements View.OnClickListener {


    public interface OnPauseSetDialogCallback{
        void onPauseValueSet(int value);
    }


    private OnPauseSetDialogCallback listener;
    private EditText editTextValue;
    /**
     * Stays 0 unless setCurrentValue got a non-null item.
     */
    private int value;


    public PauseSetDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pause_set, container, false);
        view.findViewById(R.id.btn_set).setOnClickListener(this);
        editTextValue = (EditText)view.findViewById(R.id.edit_pause_value);
        // Copied into the field only when the view is built, so later setCurrentValue calls do not
        // change what is shown.
        editTextValue.setText(String.valueOf(value));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Empty or non-numeric text, or a number beyond int range, leaves the delay at 0. For
        // example, "abc" reports 0.
        int delay = 0;
        try{
            delay = Integer.parseInt(editTextValue.getText().toString());
        }catch (Exception e){ }

        try{
            // The keyboard is hidden before dismissal. Any failure here, such as no attached
            // activity, is ignored so the value is still reported.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}

        if(listener!=null) listener.onPauseValueSet(delay);
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return dialog;
    }


    public PauseSetDialog setListener(OnPauseSetDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    public void setCurrentValue(MultimediaItem item){
        // A null item keeps the previous value.
        if(item!=null) this.value = item.getDelay();
    }
}
