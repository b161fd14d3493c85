/*
 * Finishes text-to-speech setup for the floating translator. When the engine reports anything but
 * ERROR, the service is marked ready, the engine is given the chosen locale and both speak buttons
 * appear. On ERROR the buttons are hidden.
 */
package app.callbacks;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.CBTranslatorWatcherService;
import com.ixlatra.pashtoenglishtranslator.R;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener
{
    public final CBTranslatorWatcherService service;
    public final Locale locale;

    public TtsInitListener(CBTranslatorWatcherService service, Locale locale)
    {
        this.service = service;
        this.locale = locale;
    }

    @Override
    public final void onInit(int status)
    {
        if (status != TextToSpeech.ERROR) {
            // An ERROR status never reaches this line, so it leaves ttsReady as it was.
            this.service.ttsReady = true;
            this.service.textToSpeech.setLanguage(this.locale);
            // The buttons live in expandedView, so when that view is null nothing is shown or
            // hidden.
            if (this.service.expandedView != null) {
                this.service.expandedView.findViewById(R.id.img_service_speak).setVisibility(View.VISIBLE);
                this.service.expandedView.findViewById(R.id.img_service_speak_input).setVisibility(View.VISIBLE);
            }
        } else {
            if (this.service.expandedView != null) {
                this.service.expandedView.findViewById(R.id.img_service_speak).setVisibility(View.GONE);
                this.service.expandedView.findViewById(R.id.img_service_speak_input).setVisibility(View.GONE);
            }
        }
    }
}
