package com.belsavio.android.shoupin;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Reads one raw dictionary file into a byte array of a fixed size on its own thread. Bytes past the
 * end of the file stay zero. The latch is counted down once when reading ends, also on error.
 */
public class DictionaryLoader implements Runnable
{
	private final InputStream in;
	private final byte[] data;
	private final CountDownLatch latch;

	public DictionaryLoader(InputStream in, int size, CountDownLatch latch)
	{
		this.in = in;
		this.data = new byte[size];
		this.latch = latch;
	}

	public void run()
	{
		try
		{
			int off = 0;
			while (off < data.length)
			{
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
		}
		catch (IOException e)
		{
			Log.e("DictionaryLoader", "Reading failed: ", e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				Log.e("DictionaryLoader", "Closing failed: ", e);
			}
			latch.countDown();
		}
	}

	/**
	 * The array holds size bytes from the start; its content is complete once the latch has opened.
	 */
	public byte[] getData()
	{
		return data;
	}
}
