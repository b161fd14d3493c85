package com.ixlatra.pashtoenglishtranslator;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app.
 */
public abstract class TTMABaseActivity extends AppCompatActivity {
}
