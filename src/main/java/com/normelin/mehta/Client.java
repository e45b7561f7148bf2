/*
 * Shows the client screen by setting its layout when created; nothing else happens.
 */
package com.normelin.mehta;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Client extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
    }
}
