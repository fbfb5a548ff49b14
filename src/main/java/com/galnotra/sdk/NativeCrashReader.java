/*
 * Reads a native crash dump file on a background thread and joins its lines with '|' into one
 * message. A non-empty message is reported through LogUtils.re, and the file is deleted
 * afterwards.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * native crash dump读取线程
 *
 */
class NativeCrashReader extends Thread
{
	final SDKRuntime core;
	final File crashFile;
	
	/**
	 * native crash dump读取线程
	 * @param core
	 * @param crashFile
	 */
	NativeCrashReader(SDKRuntime core, File crashFile)
	{
		this.core = core;
		this.crashFile = crashFile;
	}
	@Override
	public void run()
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(crashFile));
			StringBuilder builder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null)
			{
				// The separator goes only between entries, so lines "a" and "b" give "a|b" with no
				// leading bar.
				if(builder.length() > 0)
					builder.append('|');
				
				builder.append(line);
			}
			
			String msg = builder.toString();
			if(!TextUtils.isEmpty(msg))
			{
				LogUtils.re("NativeCrash", msg);
			}
			
			// The file is deleted only after a full read. If opening or reading throws, the file
			// stays on disk.
			crashFile.delete();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(reader != null)
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
	}
}
