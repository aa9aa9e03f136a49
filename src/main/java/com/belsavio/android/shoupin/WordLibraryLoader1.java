/*
 * Starts a DictionaryLoader thread on the wordlib_1 raw resource as soon as the object is built.
 * getData waits on a one-count latch given to that loader, then returns its bytes.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class WordLibraryLoader1
{
	private final DictionaryLoader loader;
	private final CountDownLatch  loadedLatch = new CountDownLatch(1);

	public WordLibraryLoader1(final Context context)
	{
		loader = new DictionaryLoader(context.getResources().openRawResource(R.raw.wordlib_1), 65535, loadedLatch);
		new Thread(loader).start();
	}

	public byte[] getData() {
		try
		{
			// If the waiting thread is interrupted, the error is logged and loader.getData runs
			// anyway, possibly before loading has finished.
			loadedLatch.await();
		}
		catch (final InterruptedException e)
		{
			Log.e("WordDictionary", "Loading is interrupted: " , e);
		}
		return loader.getData();
	}
}
