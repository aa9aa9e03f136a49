/*
 * Saves and loads one byte array as a single file in a fixed app data directory. Both methods
 * create the file if it is absent, so a load before any save reads an empty array.
 */
package com.belsavio.android.shoupin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FollowsStorage {

	private final String dataDir = "/data/data/com.belsavio.android.shoupin/";
	private final String fileName = "wtbfollows.dat";
	
	File file;
	FileOutputStream output;
	FileInputStream input;
	
	public FollowsStorage()
	{
		
	}
	
	public void save(byte[] data)
	{
		try
		{
			file=new File(dataDir,fileName);
			file.createNewFile();
			output= new FileOutputStream(file);
			output.write(data);
			output.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes again in case write threw before the close in the try block; on success this
			// second close runs on an already closed stream.
			try { if(output != null) output.close(); } catch(Exception e) { }
		}
	}
	
	public byte[] load()
	{
		try
		{
			file=new File(dataDir,fileName);
			file.createNewFile();
			input= new FileInputStream(file);
			// The file's current length sets the buffer size for the single read below.
			int len=(int) file.length();			
            byte[] bytes = new byte[len];
            input.read(bytes, 0, len);
            input.close();

            return bytes;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try { if(input != null) input.close(); } catch(Exception e) { }
		}
		// Reached only when an exception was caught, so any failure to create, open or read gives
		// null rather than an array.
		return null;

	}
	
}
