package com.ixlatra.pashtoenglishtranslator;

/**
 * The OCR capture screen: takes IMAGE_URI and FROM_LANGUAGE, returns the chosen SELECTED_TEXT.
 * Declared here so that the lesson editors, which start it, compile; the screen is written with
 * the OCR capture.
 */
public class CaptureTextActivity extends TTMABaseActivity {
}
