/*
 * Appends timestamped text to a file in a "kittybee" folder on external storage, but only while
 * the static isWrite switch is true. Each writeLog call creates the folder and the file named by
 * Utils.getTodaysFilename when they are missing, and stores that file in logFile, which getLogFile
 * returns.
 */
package com.daldato.firebasechat.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogFileWriter {

    private static final String TAG = LogFileWriter.class.getSimpleName();
    /**
     * Defaults to false, so writeLog does nothing until a caller sets it.
     */
    public static boolean isWrite=false;
    /**
     * Null until writeLog passes the folder check with isWrite true.
     */
    private static File logFile;

    public static void clearLog(){
        if(isWrite){
        }
    }

    public static File getLogFile(){
        return logFile;
    }

    public static void writeLog(String data){
        if(isWrite){
            boolean isExit=true;
           String path=Environment.getExternalStorageDirectory() +File.separator + "/kittybee/";
            File folder = new File(path);
            if(!folder.exists()){
                // mkdir creates only the last folder level; if it fails, the entry is dropped and
                // an error is logged.
                isExit=folder.mkdir();
                System.out.println("File=>"+folder.getAbsolutePath());
            }
            if(isExit) {
                 logFile = new File(folder,Utils.getTodaysFilename(System.currentTimeMillis()));
                if(!logFile.exists()) {
                    try {
                        // A failure here is only printed; FileWriter below still tries to open the
                        // file.
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // true sets the append-to-file flag; the writer is closed however the block ends
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)))
                {
                    buf.newLine();
                    buf.append(new Date(System.currentTimeMillis()) +" : ");
                    buf.append(data);
                }
                catch (IOException e)
                {
                    Log.e(TAG,e.getMessage(),e);
                }
            }else{
                System.out.println("Fail to create dir=>"+folder.getAbsolutePath());
                Log.e(TAG,"Fail to create dir=>"+folder.getAbsolutePath());
            }

        }
    }
}
