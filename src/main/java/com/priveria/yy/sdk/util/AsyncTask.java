package com.priveria.yy.sdk.util;

import android.os.SystemClock;

import com.priveria.duanxiu.child.util.TaskLogger;

import java.util.concurrent.Executor;

/**
 * The part of android.os.AsyncTask that the app's tasks use, with its threading: it delegates to
 * android.os.AsyncTask. In debug or non-release builds the time spent in doInBackground is
 * written to the task log under getTaskFlag(), like the Daemon handlers do.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private final Worker mWorker = new Worker();

    /**
     * Name of the task in the task log.
     */
    protected abstract String getTaskFlag();

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Runs on the main thread after cancel() once doInBackground has returned, instead of
     * onPostExecute.
     */
    protected void onCancelled(Result result) {
    }

    /**
     * Starts the task on the serial default executor. Must be called on the main thread.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        mWorker.execute(params);
        return this;
    }

    /**
     * Starts the task on exec. Must be called on the main thread. Throws
     * RejectedExecutionException if exec refuses it.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        mWorker.executeOnExecutor(exec, params);
        return this;
    }

    /**
     * Called from doInBackground; onProgressUpdate then runs on the main thread unless the task
     * was cancelled.
     */
    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        mWorker.publish(values);
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mWorker.cancel(mayInterruptIfRunning);
    }

    private final class Worker extends android.os.AsyncTask<Params, Progress, Result> {

        @Override
        protected Result doInBackground(Params... params) {
            final boolean log = YYDebug.DEBUG || !YYDebug.RELEASE_VER;
            long startTick = log ? SystemClock.elapsedRealtime() : 0;
            try {
                return AsyncTask.this.doInBackground(params);
            } finally {
                if (log) {
                    long use = SystemClock.elapsedRealtime() - startTick;
                    TaskLogger.write("yysdk-task", getTaskFlag() + ":      " + use + " ms, asynctask run task");
                }
            }
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            AsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled(Result result) {
            AsyncTask.this.onCancelled(result);
        }

        @SafeVarargs
        final void publish(Progress... values) {
            publishProgress(values);
        }
    }
}
