/*
 * Appends debug text lines to a named log file under the cache log directory, but only when
 * AppUtils.isDebug() was true at construction. setLogName picks a timestamped file and opens it
 * for appending with a start marker. write adds each non-null string on its own line. close writes
 * an end marker and releases the file, so a later setLogName can open a new one.
 */
package com.kk.wordtutor.framework.util;

import com.kk.wordtutor.framework.config.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    private static final String TAG = FileLogger.class.getSimpleName();
    private static final byte[] NEW_LINE = "\n".getBytes();
    private FileOutputStream stream;
    /**
     * Fixed at construction, and nothing here changes it afterwards.
     */
    private boolean enabled;
    private String fileName;
    private static  FileLogger instance;

    public FileLogger(){
        enabled= AppUtils.isDebug();
    }
    public static synchronized FileLogger getInstance(){
        if (instance==null){
            instance= new FileLogger();
        }
        return instance;
    }
    /**
     * For the name "sync" this gives "sync_" plus the formatted time plus ".log". While a stream
     * is open, the new name is only recorded and writing stays on the current file.
     */
    public void setLogName(String name){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        fileName= name+"_"+dateFormat.format(date)+".log";
        if (enabled&&stream==null){
            openFile();
        }
    }
    private void openFile(){
        try {
            File file= new File(StoragePaths.cacheLogDir);
            // mkdirs also creates the missing parents.
            file.mkdirs();
            file= new File(file,fileName);
            if (!file.exists()){
                file.createNewFile();
            }
            // Opened in append mode, so an existing file of the same name keeps its contents.
            stream= new FileOutputStream(file.getPath(),true);
            stream.write("\n-----------------------------start-----------------------------".getBytes());
            stream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing until a file is open, so calls made before setLogName or after close are
     * dropped.
     */
    public synchronized void write(String s){
        if (enabled&&stream!=null){
            if (s!=null){
                try {
                    stream.write(NEW_LINE);
                    stream.write(s.getBytes());
                    stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public synchronized void close(){
        if (stream!=null){
            try {
                stream.write("\n-----------------------------end-----------------------------\n".getBytes());
                stream.flush();
            } catch (IOException e) {
               e.printStackTrace();

            }finally {
                // Closed and cleared even when writing the end marker fails, so the file is
                // released and a later setLogName can open a fresh one.
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stream=null;
            }
        }
    }
}
