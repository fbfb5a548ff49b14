/*
 * Extracts a zip archive on a background thread into the folder given by
 * AndroidPluginTools._outputPath. Progress and failure are reported through static fields of
 * AndroidPluginTools (_upzipProcess, _unzipFailed) rather than through AsyncTask callbacks.
 * doInBackground reads the entries in order, checks each path with entryFile and then writes it.
 * Afterwards onPostExecute creates the file _outputPath + _obbName.
 */
package csec.changit.com.uandroidlib;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class UnzipTask extends AsyncTask<String,Integer,Long>  
{  
    public UnzipTask()
    {
    }

    @Override  
    protected void onProgressUpdate(Integer... progress)  
    {  

    }  
    /**
     * Runs on the UI thread after doInBackground, whether or not extraction failed, and creates an
     * empty file named _obbName in the output folder; createNewFile leaves an existing file alone,
     * and only an IOException sets _unzipFailed.
     */
    @Override
    protected void onPostExecute(Long result)
    {
        File f = new File( AndroidPluginTools._outputPath + AndroidPluginTools._obbName);
        try {
            f.createNewFile();
        } catch (IOException e) {
            AndroidPluginTools._unzipFailed = true;
            e.printStackTrace();
        }
    }
    /**
     * Resolves an entry name against _outputPath and throws IOException when its canonical path
     * leaves the output folder. The folder is the parent of _outputPath + "x", so "/sdcard/game/"
     * gives base "/sdcard/game"; the entry "../a.txt" resolves to "/sdcard/a.txt", fails the
     * prefix test and is rejected. Appending the separator to the prefix keeps "/sdcard/gameX/f"
     * from passing.
     */
    private static File entryFile(String filename) throws IOException
    {
        File file = new File(AndroidPluginTools._outputPath + filename);
        File baseDir = new File(AndroidPluginTools._outputPath + "x").getParentFile();
        String base = (baseDir != null ? baseDir : new File(".")).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix))
        {
            throw new IOException("Zip entry outside output folder: " + filename);
        }
        return file;
    }

    @Override  
    protected Long doInBackground(String... zipnames)  
    {  
        ZipInputStream zis = null;
        try  
        {			
            int totalSize = 0;		
            // Only the first argument is used, as the archive path.
            InputStream is = new FileInputStream(zipnames[0]);	 

            zis = new ZipInputStream(new BufferedInputStream(is));  

            ZipEntry ze; 
            int counter = 0;  
            byte[] buffer = new byte[1024];  

            int count;  
            // Fixed divisor, since entries are not counted beforehand: 30 extracted entries give
            // 30*100/3000 = 1, and the value is capped at 100 once 3000 entries are passed.
            totalSize = 3000;
      
            // An IOException from any entry, including a rejected path, ends the whole loop and
            // leaves the files already written in place.
            while ((ze = zis.getNextEntry()) != null)   
            {  

               String filename = ze.getName();  

                   if (ze.isDirectory())   
                    {
                        File dir = entryFile(filename);  

                        dir.mkdirs();  

                       continue;  
                   }
  
                    // The parent folder is made when no earlier directory entry made it.
                    File outFile = entryFile(filename);
                    outFile.getParentFile().mkdirs();
                    BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(outFile));  
  
                // The finally block closes each output file even when a read or write fails.
                try {
                    while ((count = zis.read(buffer)) != -1)                     {  

                    fout.write(buffer, 0, count);   
                }
                } finally {
                fout.close();
                }
                zis.closeEntry();  
                counter++;
                // Progress is stored in a static field instead of going through publishProgress,
                // so onProgressUpdate never runs.
                AndroidPluginTools._upzipProcess = (counter*100) / totalSize;
                if(AndroidPluginTools._upzipProcess > 100)
                {
                    AndroidPluginTools._upzipProcess = 100;
                }
            }  
                
            zis.close();     	
        }  
        catch(IOException e)  
        {   	
            // This flag is the only failure signal, since the Long result is always null.
            AndroidPluginTools._unzipFailed = true;
            e.printStackTrace();  
        }
        finally
        {
            // A failed entry still closes the archive.
            if (zis != null)
            {
                try
                {
                    zis.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
      
        return null;  
    }   
}
