/*
 * Shows the stored redirect URL as the whole screen, in a TextView built in code with web
 * addresses made into links; with nothing stored, the screen is blank.
 */
package com.bradetor.app.activities;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetor.app.databases.prefs.SharedPref;

public class ActivityRedirect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(new SharedPref(this).getRedirectUrl());
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        setContentView(textView);
    }
}
