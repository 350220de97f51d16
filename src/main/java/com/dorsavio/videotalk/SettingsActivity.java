/*
 * Edits the emojis-per-send preference with a seek bar, saving on every change and showing the
 * stored value in a label.
 */
package com.dorsavio.videotalk;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.livetalk.videocall.livetalkfreevideochat.R;

/**
 * Sets how many emojis one send shows, from 1 to 10.
 */
public class SettingsActivity extends AppCompatActivity {
    TextView emojiCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        emojiCountText = findViewById(R.id.txtEmojiCount);
        SeekBar emojiCountBar = findViewById(R.id.seekEmojiCount);
        // The bar runs 0..9 and stores progress plus one, so the saved count is 1..10. For
        // example, progress 4 saves 5, which is the default.
        emojiCountBar.setMax(9);
        // Runs before the listener is attached, so the initial position does not write back. A
        // stored value outside 1..10 is clamped by the bar.
        emojiCountBar.setProgress(Constant.getEmojiCount(this) - 1);
        showEmojiCount();
        emojiCountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Constant.setEmojiCount(SettingsActivity.this, progress + 1);
                // The label reads the value back from preferences instead of using progress, so it
                // always shows what was stored.
                showEmojiCount();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    void showEmojiCount() {
        emojiCountText.setText("Emojis per send: " + Constant.getEmojiCount(this));
    }
}
