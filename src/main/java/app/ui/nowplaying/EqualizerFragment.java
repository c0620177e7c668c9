/*
 * Builds the equalizer view in code, with no layout file, from the AudioEffector that
 * PlayerController holds when the view is created. The switch turns the effector on and off and
 * enables the bars with it, while each bar writes its band's level back to the effector as the
 * user drags it. Bars are offset by the lowest band level, because seek bar progress starts at
 * zero.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.AudioEffector;
import orion.lib.musicplayercore.PlayerController;

/**
 * Equalizer screen: an on/off switch and one seek bar per band of the playing service's
 * AudioEffector. Without a running service everything stays disabled.
 */
public class EqualizerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once; an effector that appears later shows up only when the view is made again.
        final AudioEffector effector = PlayerController.getInstance().getAudioEffector();
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.MusicPlayer_ViewMargin);
        content.setPadding(padding, padding, padding, padding);

        Switch enableSwitch = new Switch(getActivity());
        enableSwitch.setText(R.string.equalizer);
        enableSwitch.setEnabled(effector != null);
        enableSwitch.setChecked(effector != null && effector.getEnabled());
        content.addView(enableSwitch);

        if (effector != null) {
            final short[] range = effector.getBandLevelRange();
            final SeekBar[] bars = new SeekBar[effector.getNumberOfBands()];
            for (short band = 0; band < bars.length; band++) {
                TextView label = new TextView(getActivity());
                label.setText(formatFrequency(effector.getCenterFreq(band)));
                content.addView(label);

                final short bandIndex = band;
                SeekBar bar = new SeekBar(getActivity());
                // Example: a level range of -1500 to 1500 gives a bar of 0 to 3000, and level 0
                // sits at progress 1500.
                bar.setMax(range[1] - range[0]);
                bar.setProgress(effector.getBandLevel(band) - range[0]);
                bar.setEnabled(effector.getEnabled());
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user reach the effector; programmatic progress changes
                        // are not written back.
                        if (fromUser) {
                            // Turns progress back into a level, e.g. progress 1000 with a range
                            // starting at -1500 gives -500, narrowed to short.
                            effector.setBandLevel(bandIndex, (short) (progress + range[0]));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                bars[band] = bar;
                content.addView(bar);
            }

            // Set after setChecked above, so the initial state does not fire it and rewrite the
            // effector.
            enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    effector.setEnabled(isChecked);
                    for (SeekBar bar : bars) {
                        bar.setEnabled(isChecked);
                    }
                }
            });
        }

        // The ScrollView lets the label and bar pairs of many bands scroll on small screens.
        ScrollView root = new ScrollView(getActivity());
        root.addView(content);
        return root;
    }

    /**
     * Centre frequencies arrive in milliHertz: 60000 shows "60 Hz", 14000000 shows "14 kHz".
     */
    static String formatFrequency(int milliHertz) {
        // Integer division truncates: 1500000 mHz gives 1500 Hz and so "1 kHz", and 999 mHz gives
        // "0 Hz".
        int hertz = milliHertz / 1000;
        return hertz >= 1000 ? (hertz / 1000) + " kHz" : hertz + " Hz";
    }
}
