package com.android.cd.didiexpress.user.apis;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报, through the system TextToSpeech engine; texts are spoken one after another.
 */
public class DidiTTSSpeech {
	private TextToSpeech mTts;

	public DidiTTSSpeech(Context context) {
		mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// If initialisation fails, the language stays at the engine's default.
					mTts.setLanguage(Locale.CHINA);
				}
			}
		});
	}

	/**
	 * Queues text after anything still being spoken.
	 */
	public void addToSpeech(String text) {
		mTts.speak(text, TextToSpeech.QUEUE_ADD, null);
	}

	public void stop() {
		// stop interrupts the current text and also discards the queued ones.
		mTts.stop();
	}
}
