package com.oz.bluelightfilter.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oz.bluelightfilter.R;

/**
 * Opened by the home screen's help button: how to turn the filter on and use its settings.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
