/*
 * Hands a result to subclasses when run: callers store data with set() and may flag failure with
 * setIsFail() before the runnable executes, and run() then calls onSuccess or onFail.
 */
package net.sytador.common.utils;

/**
 * Define result (data, fail) handling logic for using thread like AsyncTask.
 *
 */
public abstract class APIRunnable implements Runnable {

    private Object mRequestedData;
    private boolean isFail = false;

    public APIRunnable() {

    }

    @Override
    public void run() {
        // A null payload counts as failure even when the flag was never set.
        if (mRequestedData != null && !isFail) {
            onSuccess(mRequestedData);
        } else {
            onFail();
        }
    }

    public void setIsFail(boolean isFail) {
        this.isFail = isFail;
    }

    @SuppressWarnings("unchecked")
    public <T> void set(T data) {
        this.mRequestedData = data;
    }

    public abstract void onFail();

    public abstract <T> void onSuccess(T data);
}
