/*
 * Loads the wordtable raw resource on a DictionaryLoader thread and reads three 16-bit
 * little-endian offsets from each 6-byte record in it. Each getter first blocks in getTable until
 * the latch opens. An index of -1 returns -1, and a zero offset means missing (-1) except at a few
 * indexes that return 0. The byte array parameter of the getters is not read.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class WordTableLoader
{
	private final DictionaryLoader loader;
	private final CountDownLatch  loadedLatch = new CountDownLatch(1);

	public WordTableLoader(final Context context)
	{
		loader = new DictionaryLoader(context.getResources().openRawResource(R.raw.wordtable), 43536, loadedLatch);
		new Thread(loader).start();
	}

	public short getWordOffset(short index, byte[] unusedTable)
	{
		if(index == (short) -1)
			return -1;

		byte[] wordtable = getTable();
	    // Bytes 0 and 1 of the record. The low byte is widened unsigned and the high byte signed,
	    // and the short cast keeps 16 bits; e.g. 0x34,0x12 give 0x1234.
	    short offset  = (short)(((wordtable[index*6]<0)? ((int)wordtable[index*6])+256 :(int)wordtable[index*6]) | wordtable[index*6+1] << 8);

	    if(offset == 0)
	    {
		    // Indexes 0, 1, 7 and 15 keep a real zero offset; for any other index, zero becomes
		    // -1.
		    if((index==0)||(index==1)||(index==7)||(index==15))
		    {
			    return (short) 0;
		    }
		    else
			    offset = (short) -1;
	    }
	    return offset;
	}

	public byte[] getTable() {
		try
		{
			loadedLatch.await();
		}
		catch (final InterruptedException e)
		{
			Log.e("WordDictionary", "Loading is interrupted: " , e);
		}
		return loader.getData();
	}

	public int getTwordOffset(short index, byte[] unusedTable)
	{
		if(index == (short) -1)
			return -1;
		byte[] wordtable = getTable();
	    // Bytes 2 and 3, both read unsigned, give 0 to 65535; e.g. 0xFF,0x01 give 511.
	    short lowByte  = (short) ((wordtable[index*6+2]<0)? ((int)wordtable[index*6+2])+256 :(int)wordtable[index*6+2]);
		int highByte = ((wordtable[index*6+3]<0)? ((int)wordtable[index*6+3])+256 :(int)wordtable[index*6+3]);
	    int offset  = highByte << 8 | lowByte;

	    // Only index 0 may legitimately have offset 0.
	    if(offset == 0)
	    {
		    if(index == 0)
		    {
			    return 0;
		    }
		    else
			    return -1;
	    }

	    return offset;
	}

	public int getFwordOffset(short index, byte[] unusedTable)
	{
		if(index == (short) -1)
			return -1;
		byte[] wordtable = getTable();
		// Bytes 4 and 5 are decoded the same way as in getTwordOffset, with the same zero rule for
		// index 0.
		short lowByte  = (short) ((wordtable[index*6+4]<0)? ((int)wordtable[index*6+4])+256 :(int)wordtable[index*6+4]);
		int highByte = ((wordtable[index*6+5]<0)? ((int)wordtable[index*6+5])+256 :(int)wordtable[index*6+5]);
		int offset  = highByte << 8 | lowByte;

		if(offset == 0)
		{
			if(index == 0)
			{
				return 0;
			}
			else
				return -1;
		}

		return offset;
	}
}
