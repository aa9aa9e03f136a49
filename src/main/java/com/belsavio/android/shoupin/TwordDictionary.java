/*
 * Starts loading the twordlib raw resource on a background thread when the object is built.
 * awaitDictionary blocks on the shared one-shot latch and then returns the loader's data, even
 * when the wait is interrupted.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class TwordDictionary {
	
	private final CountDownLatch latch = new CountDownLatch(1);
	private final DictionaryLoader loader;
	
	public TwordDictionary(Context context) {
		loader = new DictionaryLoader(context.getResources().
				openRawResource(R.raw.twordlib), 109792, latch);
		new Thread(loader).start();
	}
	
	public byte[] awaitDictionary() {
		try {
			latch.await();
		} catch (InterruptedException ex) {
			Log.e("WordDictionary", "Loading is interrupted: ", ex);
		}
		return loader.getData();
	}

}
