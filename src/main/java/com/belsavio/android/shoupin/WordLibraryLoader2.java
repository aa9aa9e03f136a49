/*
 * Construction starts a background DictionaryLoader for the wordlib_2 raw resource. getData blocks
 * until the loader counts down the shared one-count latch, then hands back the loaded bytes.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class WordLibraryLoader2
{
	private final DictionaryLoader loader;
	private final CountDownLatch  loadedLatch = new CountDownLatch(1);

	public WordLibraryLoader2(final Context context)
	{
		loader = new DictionaryLoader(context.getResources().openRawResource(R.raw.wordlib_2), 65535, loadedLatch);
		new Thread(loader).start();
	}

	public byte[] getData() {
		try
		{
			// Interruption is only logged; the method still returns loader.getData, which may be
			// read before the load completes.
			loadedLatch.await();
		}
		catch (final InterruptedException e)
		{
			Log.e("WordDictionary", "Loading is interrupted: " , e);
		}
		return loader.getData();
	}
}
