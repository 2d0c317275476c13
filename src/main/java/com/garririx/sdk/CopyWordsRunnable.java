package com.garririx.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Replaces the primary clip with the words as plain text under the label "words".
 */
class CopyWordsRunnable implements Runnable {
	
	final MQActivity activity;
	final String words;
	
	CopyWordsRunnable(MQActivity activity, String words) {
		this.activity = activity;
		this.words = words;
	}
	
	@Override
	public void run() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("words", words));
	}
}
