/*
 * Shows the change-password screen by setting its layout when the activity is created.
 */
package com.normelin.mehta;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ChangePassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password);
    }
}
