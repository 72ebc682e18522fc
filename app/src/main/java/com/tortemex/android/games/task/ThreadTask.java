/*
 * Base for a background HTTP job: a subclass builds the request and receives the callbacks, while
 * this class holds its status, priority, cancel flag and id. A task can start only while PENDING.
 * pause, cancel, fail and markDestroyed each set their status and raise the cancel flag, which
 * nothing here clears.
 */
package com.tortemex.android.games.task;

import android.os.Handler;

import com.tortemex.android.games.bean.DownloadRecord;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 子线程任务在内部表现的数据结构。
 * 
 */
public abstract class ThreadTask {

    public enum Status {
        PENDING, RUNNING, FINISHED, CANCEL, PAUSE, FAILURE, DESTROIED
    }

    /**
     * Shared by every task in the process, so ids start at 1 and each new task gets the next one.
     */
    protected static final AtomicInteger idGenerator = new AtomicInteger(1);

    public Status status = Status.PENDING;
    protected final AtomicBoolean cancelFlag = new AtomicBoolean();
    /**
     * Stays 0 unless setPriority is called, and valid set values are 1 to 5.
     */
    protected final AtomicInteger priority = new AtomicInteger();
    public final int id = idGenerator.getAndIncrement();

    public void setHandler(Handler handler) {
    }

    public DownloadRecord getDownloadRecord() {
        return null;
    }

    public boolean isResumable() {
        return false;
    }

    public void onPrepare() {
    }

    public void onResponse(int statusCode, Map<String, String> headers) {
    }

    public abstract HttpUriRequest createRequest() throws IllegalArgumentException;

    public abstract void onSuccess(Object result);

    public void onProgress(int receivedBytes) {
    }

    public void onCleanup() {
    }

    public void start() {
        if (status != Status.PENDING) {
            throw new IllegalThreadStateException("Thread already started.");
        }
        // Runs on the caller's thread. start itself leaves status at PENDING, so a second call
        // fails only if the subclass changed it.
        doInBackground();
    }

    protected abstract void doInBackground();

    public int getPriority() {
        return priority.get();
    }

    public ThreadTask setPriority(int newPriority) {
        if (status != Status.PENDING) {
            throw new IllegalThreadStateException("ThreadTask already started.");
        }
        if (newPriority < 1 || newPriority > 5) {
            throw new IllegalArgumentException("Priority out of range");
        }
        priority.set(newPriority);
        return this;
    }

    public final boolean isCancelled() {
        return cancelFlag.get();
    }

    public void setCancelFlag() {
        cancelFlag.set(true);
    }

    public void markDestroyed() {
        status = Status.DESTROIED;
        setCancelFlag();
    }

    public void pause() {
        status = Status.PAUSE;
        setCancelFlag();
    }

    public void cancel() {
        status = Status.CANCEL;
        setCancelFlag();
    }

    public void fail() {
        status = Status.FAILURE;
        setCancelFlag();
    }

}
