/*
 * Activity that only shows the activity_verify__otp layout; it has no logic of its own.
 */
package com.normelin.mehta;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Verify_OTP extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify__otp);
    }
}
