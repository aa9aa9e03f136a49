/*
 * Loads a raw resource table on a background thread as soon as the object is built, and reads
 * 4-byte big-endian frequencies from it by index. Every read first blocks on a one-shot latch
 * shared with the loader, until that latch opens.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class FrequencyDictionary {

    private final CountDownLatch latch = new CountDownLatch(1);
    private final DictionaryLoader loader;

    public FrequencyDictionary(Context context) {
        loader = new DictionaryLoader(context.getResources().openRawResource(
                R.raw.wdfrequency), 29024, latch);
        new Thread(loader).start();
    }

    /**
     * A site of -1 returns -1, and the frequencies argument is replaced by the loaded table. The & 0xff
     * masks keep bytes unsigned, so 00 00 01 02 gives 258.
     */
    public int getFrequency(short site, byte[] frequencies) {
    	int frequency = -1;
        if(site != -1) {
        	// This blocks until loading finishes. Site n reads bytes 4n to 4n+3, so site 2 reads
        	// bytes 8 to 11.
        	frequencies = awaitDictionary();
            // big-endian 32-bit value
            frequency = frequencies[site * 4] & 0xff;
            frequency = (frequency << 8) | (frequencies[site * 4 + 1] & 0xff);
            frequency = (frequency << 8) | (frequencies[site * 4 + 2] & 0xff);
            frequency = (frequency << 8) | (frequencies[site * 4 + 3] & 0xff);
        }
        
        return frequency;
    }

    public byte[] awaitDictionary() {
        try {
            // If the wait is interrupted, the error is logged and loader.getData() is still
            // returned.
            latch.await();
        } catch (InterruptedException ex) {
            Log.e("WordDictionary", "Loading is interrupted: ", ex);
        }
        return loader.getData();
    }
}
