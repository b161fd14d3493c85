/*
 * Clipboard changes flow from clipListener into the two text views and then into a background
 * translate call, whose result comes back through the main-thread handler. onCreate builds both
 * windows from layouts but adds only the bubble, and it hands the service itself to the drag
 * listeners so they can reach its public window fields. The collapse button swaps the panel back
 * for the bubble. onStartCommand puts the service in the foreground, and onDestroy undoes
 * onCreate: it drops the clipboard listener, removes whichever window is attached and shuts down
 * the speech engine.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

import app.callbacks.FloatingViewMoveListener;
import app.callbacks.FloatingWindowTouchListener;
import app.callbacks.TtsInitListener;

/**
 * The floating clipboard window, started from the drawer once the app may draw over other apps.
 * A bubble floats over every app; a tap expands it into a panel that shows the text last copied
 * to the clipboard with its translation from the first language to the second, and speaks either.
 * Both windows can be dragged.
 */
public class CBTranslatorWatcherService extends Service {
    public WindowManager windowManager;
    /**
     * One parameter object for the bubble; collapse re-adds the bubble with this same object, so
     * it comes back at whatever x and y the object holds.
     */
    public WindowManager.LayoutParams windowParams;
    /**
     * Filled once in onCreate from the default display.
     */
    public Point screenSize = new Point();
    public View bubbleView;
    public View expandedView;
    /** The panel's text part: hidden while the bubble is collapsed, shown again by a tap. */
    public View overlayView;
    public int touchStartX;
    public int touchStartY;
    public int windowStartX;
    public int windowStartY;
    public int expandedWidth;
    public TextToSpeech textToSpeech;
    /**
     * Stays false until something outside this class sets it; until then the speak buttons ignore
     * clicks.
     */
    public boolean ttsReady;
    public ClipboardManager clipboardManager;
    public TextView copiedTextView;
    public TextView translationView;
    /**
     * Bound to the main looper so translation results touch the views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept in a final field so onDestroy can remove the very instance that onCreate registered.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Only the first item is read, and empty or missing clips change nothing.
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(CBTranslatorWatcherService.this);
                if (text != null && text.length() > 0) {
                    copiedTextView.setText(text);
                    // Clears the previous translation so it is not shown beside the new text while
                    // the request runs.
                    translationView.setText("");
                    translate(text.toString());
                }
            }
        }
    };

    /** Shows the translation of the copied text once the server answers, unless another text was copied meanwhile. */
    private void translate(final String copied) {
        // Each copy starts its own thread, and earlier requests are never cancelled.
        new Thread() {
            @Override
            public void run() {
                final String translation = MainActivity.fetchTranslation(CBTranslatorWatcherService.this,
                        getString(R.string.first_language_id), getString(R.string.second_language_id), copied);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale answers: copy "a" then "b", and if the answer for "a"
                        // arrives after "b" is shown, the texts differ and it is ignored. A null
                        // result leaves the field empty.
                        if (translation != null && copied.equals(copiedTextView.getText().toString())) {
                            translationView.setText(translation);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the window manager attaches these views directly.
        bubbleView = inflater.inflate(R.layout.service_bubble, null);
        expandedView = inflater.inflate(R.layout.service_expanded, null);
        overlayView = expandedView.findViewById(R.id.ll_service_content);
        copiedTextView = expandedView.findViewById(R.id.tv_service_text);
        translationView = expandedView.findViewById(R.id.tv_service_translation);

        // The overlay type is used from API 26 on; earlier releases get TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|START, x and y are offsets from the top-left corner, so the bubble starts 100
        // px down at the left edge.
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.y = 100;
        windowManager.addView(bubbleView, windowParams);
        bubbleView.setOnTouchListener(new FloatingWindowTouchListener(this));
        expandedView.setOnTouchListener(new FloatingViewMoveListener(this));

        // The speak buttons show once the engine is ready (TtsInitListener).
        textToSpeech = new TextToSpeech(this, new TtsInitListener(this, new Locale(getString(R.string.second_language_id))));
        // One listener serves both speak buttons and tells them apart by view id.
        View.OnClickListener speak = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttsReady) {
                    // The header's button speaks the translation, the one beside the copied text that text.
                    TextView spoken = v.getId() == R.id.img_service_speak ? translationView : copiedTextView;
                    // QUEUE_FLUSH makes a new tap cut off whatever is being spoken.
                    textToSpeech.speak(spoken.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "clipboard");
                }
            }
        };
        expandedView.findViewById(R.id.img_service_speak).setOnClickListener(speak);
        expandedView.findViewById(R.id.img_service_speak_input).setOnClickListener(speak);
        expandedView.findViewById(R.id.img_service_collapse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text part is hidden first so the panel is collapsed when it is shown again.
                // The bubble must be detached at this point, because adding an attached view
                // throws.
                overlayView.setVisibility(View.GONE);
                windowManager.removeView(expandedView);
                windowManager.addView(bubbleView, windowParams);
            }
        });
        expandedView.findViewById(R.id.img_service_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping leads to onDestroy, which removes the windows.
                stopSelf();
            }
        });

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered last, once the text views it writes to exist.
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so it has to go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("clipboard_watcher",
                    getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Notification id 1 on the channel above; the call must come soon after
        // startForegroundService.
        startForeground(1, new NotificationCompat.Builder(this, "clipboard_watcher")
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_notification_text))
                .build());
        // A sticky service is restarted after being killed; the intent is not read here, so a null
        // one is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removed first, so a clip change during teardown cannot write to views being removed.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        // Only one of the two windows is shown at a time.
        if (bubbleView.getParent() != null) {
            windowManager.removeView(bubbleView);
        }
        if (expandedView.getParent() != null) {
            windowManager.removeView(expandedView);
        }
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
