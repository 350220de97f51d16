/*
 * Collects a display name and a gender, stores them through Constant and then opens the home
 * screen. onCreate can prefill the saved values and wires up the save button. save() checks the
 * name, maps the checked radio button to a code, writes both preferences and only then starts the
 * next screen.
 */
package com.dorsavio.videotalk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.livetalk.videocall.livetalkfreevideochat.R;

/**
 * Profile screen: display name and gender, then the home screen. With the extra "isEdit" the
 * saved values are filled in.
 */
public class GetInfoActivity extends AppCompatActivity {
    /** The gender code is the button's index plus one: 1 male, 2 female, 3 both. */
    private static final int[] GENDER_BUTTONS = {R.id.rbMale, R.id.rbFemale, R.id.rbBoth};
    EditText nameEdit;
    RadioGroup genderGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_info);
        nameEdit = findViewById(R.id.edtDisplayName);
        genderGroup = findViewById(R.id.rgGender);
        if (getIntent().getBooleanExtra("isEdit", false)) {
            nameEdit.setText(Constant.getDisplayName(this));
            int gender = Constant.getGender(this);
            // A stored 0 (unset) or any code outside 1..3 leaves the group unchecked instead of
            // indexing past the array.
            if (gender >= 1 && gender <= GENDER_BUTTONS.length) {
                // Example: gender 2 is index 1, which is rbFemale.
                genderGroup.check(GENDER_BUTTONS[gender - 1]);
            }
        }
        findViewById(R.id.btnSave).setOnClickListener(view -> save());
    }

    /**
     * CLEAR_TOP replaces a home screen already open, so it shows the new values.
     */
    void save() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays 1 when no button is checked.
        int gender = 1;
        for (int i = 0; i < GENDER_BUTTONS.length; i++) {
            // With nothing checked, getCheckedRadioButtonId returns -1, which matches none of the
            // ids, so the default survives.
            if (genderGroup.getCheckedRadioButtonId() == GENDER_BUTTONS[i]) {
                gender = i + 1;
            }
        }
        Constant.setDisplayName(this, name);
        Constant.setGender(this, gender);
        startActivity(new Intent(this, VideoCallMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing this screen means Back from the home screen does not return to the form.
        finish();
    }
}
