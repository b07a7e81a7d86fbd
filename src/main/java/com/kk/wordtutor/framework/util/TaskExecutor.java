/*
 * Runs submitted tasks on a shared cached thread pool, which starts threads on demand and reuses
 * idle ones. The outer getInstance takes the object built when ExecutorHolder is first loaded and
 * caches it, keeping the pool made in the constructor.
 */
package com.kk.wordtutor.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * exec task
 */

public class TaskExecutor {
    private ExecutorService executor;
    private TaskExecutor(){
        executor = Executors.newCachedThreadPool();
    }

    static class ExecutorHolder {
        static TaskExecutor instance = null;
        static {
            if (instance==null){
                instance= new TaskExecutor();
            }
        }
        public static TaskExecutor getInstance(){
            instance.executor = Executors.newCachedThreadPool();
            return instance;
        }
    }
    private static TaskExecutor instance;
    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = ExecutorHolder.instance;
        }
        return instance;
    }
    public void execute(Runnable task){
        executor.execute(task);
    }


}
