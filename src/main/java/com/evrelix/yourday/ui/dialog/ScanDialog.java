/*
 * Shows a dialog that can't be cancelled while a Scanner looks for players on the network, acting
 * as the scanner's IScreenDelegate. The scan starts when the view is built. The dialog closes
 * itself only when the scanner reports a server list or a Wi-Fi error, and each result is
 * forwarded to the OnScanCallback. The remaining delegate callbacks do nothing.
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

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.interfaces.IScreenDelegate;
import bz.kakaduapps.yourday.core.networkscaner.Scanner;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;

import com.evrelix.yourday.R;

import java.util.List;

public class ScanDialog extends DialogFragment implements IScreenDelegate {

    public interface OnScanCallback{
        void onScanFinish(List<ServerItem> servers);
        void onScanError(String error);
    }

    private OnScanCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_scan, container, false);

        // Every new view starts a fresh asynchronous scan, so a recreated dialog scans again.
        Scanner scanner = new Scanner(this, getActivity());
        scanner.getPlayersListAsync();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Back presses and outside touches can't close it, so it ends only through the scanner's
        // result callbacks.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public ScanDialog setListener(OnScanCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onConnectedServer() {

    }

    @Override
    public void onDisconnectedServer() {

    }

    @Override
    public void processError(Exception e) {

    }

    @Override
    public void setServersList(List<ServerItem> items) {
        // The listener gets the list before the dialog dismisses itself.
        if(listener!=null) listener.onScanFinish(items);
        dismissAllowingStateLoss();
    }

    @Override
    public void processNetworkError(WifiNotConnectedException exception) {
        // A Wi-Fi failure is reported as onScanFinish with null rather than through onScanError,
        // so the callback must accept a null list.
        if(listener!=null) listener.onScanFinish(null);
        dismissAllowingStateLoss();
    }

    @Override
    public void processServerMessage(BaseCommand command) {

    }
}
