package com.bradetor.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen of the larger program, whose content these sources don't give.
 */
public class MainActivity extends AppCompatActivity {
}
