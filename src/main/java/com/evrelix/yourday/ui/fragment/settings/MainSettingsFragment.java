/*
 * Manages the connection to a player found on the network: it shows the saved host name, IP and
 * password, lets the user scan, connect or disconnect, and triggers a catalog update while
 * connected. When settings are not initialized it opens the scan dialog at once. A scan result
 * stores its first server as the current host, while an empty result opens the error dialog, whose
 * repeat action scans again. The main button's label, the status text and the update button's
 * visibility all depend on listener.isConnected() and on whether the IP field has text, and are
 * recomputed after scans, text edits and onUpdate calls.
 */
package com.evrelix.yourday.ui.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.networkscaner.ServerItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.ui.dialog.ErrorLoadDialog;
import com.evrelix.yourday.ui.dialog.ScanDialog;
import com.evrelix.yourday.ui.fragment.base.BaseSettingsFragment;

import java.util.List;

public class MainSettingsFragment extends BaseSettingsFragment implements ScanDialog.OnScanCallback, ErrorLoadDialog.OnErrorDialogCallback, TextWatcher {


    private TextView titlePlayerName;
    private Button button;
    private EditText editTextPassword;
    private EditText editIpAddress;
    private TextView titleStatus;
    private Button btnUpdate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
        titlePlayerName = (TextView) view.findViewById(R.id.settings_main_player_name);
        button = (Button) view.findViewById(R.id.btn_settings_save);
        editTextPassword = (EditText) view.findViewById(R.id.settings_main_edit_password);
        editIpAddress = (EditText) view.findViewById(R.id.settings_main_edit_ip);
        // The watcher is attached before the field is filled, so the setText calls in this method
        // and in onScanFinish also run afterTextChanged, and the explicit button label set
        // afterwards wins.
        editIpAddress.addTextChangedListener(this);
        titleStatus = (TextView) view.findViewById(R.id.settings_main_status);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seek_font_size);
        btnUpdate = (Button) view.findViewById(R.id.btn_settings_update);
        btnUpdate.setOnClickListener(this);


        if (SpHelper.isSettingsInit(getActivity())) {
            ServerItem host = SpHelper.loadCurrentHost(getActivity());
            String password = SpHelper.loadPassword(getActivity());
            editTextPassword.setText(password);
            titlePlayerName.setText(host.getServerName());
            editIpAddress.setText(host.getServerIpAddress());
            boolean isConnected = listener.isConnected();
            btnUpdate.setVisibility(isConnected ? View.VISIBLE : View.GONE);
            // The status shows the connected text when connected, empty text when an IP is
            // present, and the not-found text only when the IP field is empty.
            titleStatus.setText(isConnected ? "Подключено" : editIpAddress.getText().length() > 0 ? "" : "Плеер не найден");
            button.setText(isConnected ? "Разъединиться" : "Соединиться");

            // The saved size is applied before the change listener exists, and the listener also
            // skips non-user changes, so only dragging the bar stores a new font size.
            bar.setProgress(SpHelper.getCatalogFontSize(getActivity()));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(!fromUser) {
                        return;
                    }
                    SpHelper.setCatalogFontSize(getActivity(), progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            // With no initialized settings the scan starts immediately and the main button offers
            // scanning.
            scanPlayers();
            button.setText("Сканировать");
        }

        return view;
    }

    private void scanPlayers() {
        new ScanDialog()
                .setListener(this)
                .show(getChildFragmentManager(), "scan_dialog");
    }


    @Override
    protected void onSaveSettings() {

    }

    @Override
    public void onScanFinish(List<ServerItem> items) {
        // The result can arrive after the fragment has left its activity; in that case nothing is
        // touched.
        if(getActivity() == null) {
            return;
        }
        if (items != null && items.size() > 0) {
            // Only the first server in the list is used, and it is saved as the current host.
            SpHelper.saveCurrentHost(getActivity(), items.get(0));
            titlePlayerName.setText(items.get(0).getServerName());
            boolean isConnected = listener.isConnected();
            editIpAddress.setText(items.get(0).getServerIpAddress());
            button.setText(isConnected ? "Разъединиться" : "Соединиться");
            titleStatus.setText(isConnected ? "Подключено" : editIpAddress.getText().length() > 0 ? "" : "Плеер не найден");
            btnUpdate.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        } else {
            new ErrorLoadDialog()
                    .setListener(this)
                    .show(getChildFragmentManager(), "error_loading");
            // Clearing the field fires afterTextChanged, which sets the disconnect or scan label.
            // The next line then forces the scan label, and the status always ends up as not-found
            // because the field is now empty.
            editIpAddress.setText("");
            button.setText("Сканировать");
            titleStatus.setText(editIpAddress.getText().length() > 0 ? "" : "Плеер не найден");
            btnUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScanError(String errorText) {

    }

    @Override
    public void onClickRepeat() {
        scanPlayers();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_settings_save: {
                if (listener != null) {
                    // The button disconnects only when the saved host reports it can connect and a
                    // connection is active; in every other case it connects or scans.
                    if (SpHelper.loadCurrentHost(getActivity()).isCanConnect()) {
                        if(listener.isConnected()) {
                            listener.onDisconnected();
                        } else {
                            if(editIpAddress.getText().length() > 6) {
                                SpHelper.saveCurrentHost(getActivity(), new ServerItem(true, titlePlayerName.getText().toString(), editIpAddress.getText().toString()));
                                listener.onConnected(editTextPassword.getText().toString(), editIpAddress.getText().toString());
                            } else {
                                scanPlayers();
                            }
                        }
                    } else {
                        if(editIpAddress.getText().length() > 6) {
                            SpHelper.saveCurrentHost(getActivity(), new ServerItem(true, titlePlayerName.getText().toString(), editIpAddress.getText().toString()));
                            listener.onConnected(editTextPassword.getText().toString(), editIpAddress.getText().toString());
                        } else {
                            scanPlayers();
                        }
                    }
                }
                break;
            }

            case R.id.btn_settings_update: {
                if(listener != null) {
                    listener.onUpdateCatalog();
                }
                break;
            }

            default: {
                // Other view ids are left to the base settings fragment.
                super.onClick(v);
                break;
            }
        }
    }

    public void onUpdate() {
        if(listener != null) {
            boolean isConnected = listener.isConnected();
            button.setText(isConnected ? "Разъединиться" : editIpAddress.getText().length() > 0 ? "Соединиться" : "Сканировать");
            titleStatus.setText(isConnected ? "Подключено" : editIpAddress.getText().length() > 0 ? "" : "Плеер не найден");
            btnUpdate.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only whether the field is empty matters: any text offers connect, an empty field offers
        // scan, and an active connection always shows disconnect.
        if(s.length() > 0) {
            if(listener != null) {
                boolean isConnected = listener.isConnected();
                button.setText(isConnected ? "Разъединиться" : "Соединиться");
            }
        } else {
            if(listener != null) {
                boolean isConnected = listener.isConnected();
                button.setText(isConnected ? "Разъединиться" : "Сканировать");
            }
        }
    }
}
