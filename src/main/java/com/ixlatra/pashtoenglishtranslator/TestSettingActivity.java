/*
 * Lets the user pick how many questions to ask, from 1 up to the lesson's word count, then starts
 * TestActivity with the lesson id and that count.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;

/**
 * Test setting: how many questions the test asks (at most the lesson's word count), then the test.
 */
public class TestSettingActivity extends TTMABaseActivity {
    public int lessonId;
    public NumberPicker questionCountPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_setting);
        lessonId = getIntent().getIntExtra("LESSON_ID", 0);
        // Clamped to at least 1 so the picker's range stays valid; a missing or zero count gives a
        // 1..1 picker.
        int wordCount = Math.max(1, getIntent().getIntExtra("LESSON_WORD_COUNT", 1));
        questionCountPicker = findViewById(R.id.np_question_count);
        questionCountPicker.setMinValue(1);
        questionCountPicker.setMaxValue(wordCount);
        questionCountPicker.setValue(wordCount);
        findViewById(R.id.btn_start_test).setOnClickListener(v -> {
            Intent intent = new Intent(this, TestActivity.class);
            intent.putExtra("LESSON_ID", lessonId);
            intent.putExtra("QUESTION_COUNT", questionCountPicker.getValue());
            startActivity(intent);
            // Finishing here means going back from the test skips this screen.
            finish();
        });
    }
}
