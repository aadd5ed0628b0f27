/*
 * Builds the playback control panel: temp, tone and volume seek bars, play, pause and stop
 * buttons, audio and video start/stop buttons with status icons, and two buttons that open test
 * dialogs. User actions go out through the inherited controlsCallback. The host pushes player
 * state back through onToneChange, onTempChange, onVolumeChange, onPlayAudio, onPlayVideo and
 * onPlayStateChange, which move the bars, swap icons and mark buttons selected. Those inbound
 * methods use view fields assigned in onCreateView, so they only work once the view has been
 * created. When the stored settings are not full, the playback controls start disabled.
 */
package com.evrelix.yourday.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.ui.dialog.ErrorLoadDialog;
import com.evrelix.yourday.ui.dialog.ScanDialog;
import com.evrelix.yourday.ui.fragment.base.BaseFragment;

public class MainControlsFragment extends BaseFragment implements View.OnClickListener {

    private SeekBar seekTemp;
    private SeekBar seekTone;
    private SeekBar seekVolume;
    private View btnPlayAudio;
    private View btnPlayVideo;
    private View btnStopAudio;
    private View btnStopVideo;
    private View btnStop;
    private View btnPause;
    private View btnPlay;
    private ImageView iconAudio;
    private ImageView iconVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_controls, container, false);
        // The settings flag is read once, when the view is created, and decides below which
        // controls start disabled.
        boolean isSettingsFull = SpHelper.isSettingsFull(getActivity());

        seekTemp = (SeekBar) view.findViewById(R.id.control_seek_temp);
        seekTone = (SeekBar) view.findViewById(R.id.control_seek_tone);
        seekVolume = (SeekBar) view.findViewById(R.id.control_seek_volume);

        // Temp and tone share the same progress-to-value mapping; only the title view and the
        // callback they report to differ.
        initSeekBarControl(seekTemp, (TextView) view.findViewById(R.id.control_title_temp));
        initSeekBarControl(seekTone, (TextView) view.findViewById(R.id.control_title_ton));
        initSeekBarVolume(seekVolume);

        view.findViewById(R.id.btn_settings).setOnClickListener(this);
        view.findViewById(R.id.test_error_load).setOnClickListener(this);
        view.findViewById(R.id.test_scane).setOnClickListener(this);

        btnPause = view.findViewById(R.id.btn_pause);
        btnPause.setOnClickListener(this);
        btnPlay = view.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        btnStop = view.findViewById(R.id.btn_stop);
        btnStop.setOnClickListener(this);

        btnPlayAudio = view.findViewById(R.id.btn_play_audio);
        btnPlayVideo = view.findViewById(R.id.btn_play_video);
        btnStopAudio = view.findViewById(R.id.btn_stop_audio);
        btnStopVideo = view.findViewById(R.id.btn_stop_video);
        btnPlayAudio.setOnClickListener(this);
        btnPlayVideo.setOnClickListener(this);
        btnStopAudio.setOnClickListener(this);
        btnStopVideo.setOnClickListener(this);

        view.findViewById(R.id.btn_temp_decr).setOnClickListener(this);
        view.findViewById(R.id.btn_temp_incr).setOnClickListener(this);
        view.findViewById(R.id.btn_tone_decr).setOnClickListener(this);
        view.findViewById(R.id.btn_tone_incr).setOnClickListener(this);

        iconAudio = (ImageView) view.findViewById(R.id.icon_audio);
        iconVideo = (ImageView) view.findViewById(R.id.icon_video);

        // Only the playback buttons, icons and seek bars are disabled; the settings button, the
        // test-dialog buttons and the temp/tone step buttons keep their listeners and stay
        // enabled.
        if (!isSettingsFull) {
            btnPlayAudio.setEnabled(false);
            btnPlayVideo.setEnabled(false);
            btnStopAudio.setEnabled(false);
            btnStopVideo.setEnabled(false);

            btnPlay.setEnabled(false);
            btnPause.setEnabled(false);
            btnStop.setEnabled(false);

            iconVideo.setEnabled(false);
            iconAudio.setEnabled(false);

            seekVolume.setEnabled(false);
            seekTemp.setEnabled(false);
            seekTone.setEnabled(false);
        }

        return view;
    }

    // Progress 0..18 maps to a value of -9..+9, centered at 9
    private void initSeekBarControl(SeekBar seekBar, final TextView textResult) {
        // The max is set before the progress so that 9 is in range, and both are set before the
        // listener exists, so this starting value neither updates the title text nor reaches the
        // callback.
        seekBar.setMax(18);
        seekBar.setProgress(9);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example progress 13 shows 4, progress 0 shows -9 and progress 18 shows 9.
                int result = progress - 9;
                textResult.setText(String.valueOf(result));
                // Programmatic moves from onTempChange or onToneChange have fromUser false, so
                // they only refresh the label and are not sent back to the callback.
                if (fromUser && controlsCallback != null) {
                    // The bar's id picks the callback; any bar other than the temp bar reports as
                    // tone.
                    if (seekBar.getId() == R.id.control_seek_temp) {
                        controlsCallback.onSetTemp(result);
                    } else {
                        controlsCallback.onSetTone(result);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // Each volume step on the bar equals 50 units of player volume
    private void initSeekBarVolume(SeekBar seekBar) {
        // Progress 0..20 covers player volume 0..1000 in steps of 50.
        seekBar.setMax(20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example progress 7 sends 350.
                    controlsCallback.onSetVolume(50 * progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is already attached here, but fromUser is false, so the starting position
        // (450 units) is not reported.
        seekBar.setProgress(9);
    }

    @Override
    public void onClick(View v) {
        // Each branch handles one clicked view id; for the audio and video buttons the icon is
        // changed before the callback, so it updates even when no callback is set.
        switch (v.getId()) {
            case R.id.btn_play_audio: {
                iconAudio.setImageResource(R.drawable.audiofon_act);
                if(controlsCallback!=null){
                    controlsCallback.onPlayAudio(true);
                }
            }
            break;
            case R.id.btn_play_video: {
                iconVideo.setImageResource(R.drawable.videofon_act);
                if(controlsCallback!=null){
                    controlsCallback.onPlayVideo(true);
                }
            }
            break;
            case R.id.btn_stop_audio: {
                iconAudio.setImageResource(R.drawable.audiofon);
                if(controlsCallback!=null){
                    controlsCallback.onPlayAudio(false);
                }
            }
            break;
            case R.id.btn_stop_video: {
                iconVideo.setImageResource(R.drawable.videofon);
                if(controlsCallback!=null){
                    controlsCallback.onPlayVideo(false);
                }
            }
            break;
           case R.id.btn_pause:{
                if(controlsCallback!=null){
                    controlsCallback.onPlayerPause();
                }
            }
            break;
            case R.id.btn_play:{
                if(controlsCallback!=null){
                    controlsCallback.onPlayerPlay();
                }
            }
            break;
            case R.id.btn_stop:{
                if(controlsCallback!=null){
                    controlsCallback.onPlayerStop();
                }
            }
            break;
            // The step buttons compute the value one step away from the bar's current position and
            // report it; they do not move the bar, so it changes only if the host calls
            // onTempChange or onToneChange back. For example progress 9 sends -1 here.
            case R.id.btn_temp_decr: {
                int pr = seekTemp.getProgress();
                pr--;
                int result = pr - 9;
                controlsCallback.onSetTemp(result);
            }
            break;
            case R.id.btn_temp_incr:{
                int pr = seekTemp.getProgress();
                pr++;
                int result = pr - 9;
                controlsCallback.onSetTemp(result);

            }
            break;
            case R.id.btn_tone_decr: {
                int pr = seekTone.getProgress();
                pr--;
                int result = pr - 9;
                controlsCallback.onSetTone(result);

            }
            break;
            case R.id.btn_tone_incr:{
                int pr = seekTone.getProgress();
                pr++;
                int result = pr - 9;
                controlsCallback.onSetTone(result);

            }
            break;
            case R.id.btn_settings: {
                if (controlsCallback != null) {
                    controlsCallback.onClickSettings();
                }
            }
            break;
            // Both test dialogs are shown through the child fragment manager, tagged "scan" and
            // "error".
            case R.id.test_scane:

                new ScanDialog().show(getChildFragmentManager(), "scan");
                break;
            case R.id.test_error_load:

                new ErrorLoadDialog().show(getChildFragmentManager(), "error"); break;
        }
    }

    /**
     * Reverses the -9..+9 mapping, and the int cast truncates toward zero: tone 2.7 gives progress
     * 11, tone -2.7 gives 6.3 and so 6. SeekBar clamps results outside 0..18.
     */
    public void onToneChange(double tone){
        seekTone.setProgress((int)(9+tone));
    }
    public void onTempChange(double temp){
        seekTemp.setProgress((int)(9+temp));
    }
    public void onVolumeChange(double volume){
        // The cast drops fractions, so volume 475 gives progress 9.
        seekVolume.setProgress((int) (volume/50.0));
    }
    /**
     * Only the icon changes; which audio and video buttons are enabled stays the same.
     */
    public void onPlayVideo(boolean play){
        iconVideo.setImageResource(play?R.drawable.videofon_act:R.drawable.videofon);
    }

    public void onPlayAudio(boolean play){
        iconAudio.setImageResource(play?R.drawable.audiofon_act:R.drawable.audiofon);
    }


    // State 2 is paused, state 1 is playing
    public void onPlayStateChange(int playState) {
        // Any other state leaves both buttons unselected.
        btnPause.setSelected(playState == 2);
        btnPlay.setSelected(playState == 1);
    }
}
