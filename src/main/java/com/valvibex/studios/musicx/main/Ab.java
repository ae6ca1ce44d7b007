/*
 * An activity that only shows the ab layout and has no logic of its own.
 */
package com.valvibex.studios.musicx.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvibex.studios.musicx.R;

public class Ab extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

    }
}
