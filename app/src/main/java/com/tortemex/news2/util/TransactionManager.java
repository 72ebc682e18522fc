/*
 * Runs a unit of work that reports its result through a success or fail callback. One shared
 * instance exists, and runTransaction passes the callback straight to the transaction's execute on
 * the calling thread.
 */
package com.tortemex.news2.util;

/**
 * 交易管理器
 */
public class TransactionManager {
    public static interface InteractionCallback<T> {
        void success(T data);

        void fail(T data);
    }

    public static interface Transaction<T> {
        void execute(InteractionCallback<T> callback);
    }

    private TransactionManager() {
    }

    private static final TransactionManager instance = new TransactionManager();

    public static TransactionManager getInstance() {
        return instance;
    }

    /**
     * Nothing is queued or tracked; the transaction itself decides when, and on which thread, it
     * calls the callback.
     */
    public <T> void runTransaction(Transaction<T> t, InteractionCallback<T> callback) {
        t.execute(callback);
    }
}
