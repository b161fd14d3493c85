package com.ixlatra.pashtoenglishtranslator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The translator's main screen: the input and output fields, filled from the extras that the
 * history list sends when a row is reopened.
 */
public class MainActivity extends TTMABaseActivity {
    public EditText inputText;
    public TextView outputText;
    public String fromLanguage;
    public String toLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inputText = findViewById(R.id.et_input);
        outputText = findViewById(R.id.tv_output);
        showIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showIntent(intent);
    }

    private void showIntent(Intent intent) {
        if (intent.hasExtra("FROM_LANGUAGE")) {
            fromLanguage = intent.getStringExtra("FROM_LANGUAGE");
            toLanguage = intent.getStringExtra("TO_LANGUAGE");
        }
        if (intent.hasExtra("INPUT_TEXT")) {
            inputText.setText(intent.getStringExtra("INPUT_TEXT"));
            outputText.setText(intent.getStringExtra("TRANSLATE_TEXT"));
        }
    }
}
