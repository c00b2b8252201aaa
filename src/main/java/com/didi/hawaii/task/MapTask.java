package com.didi.hawaii.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The map SDK's background task: doInBackground runs off the main thread (it is handed the
 * task's Void[] params), then onPostExecute, or onCancelled after cancel, on the main thread.
 */
public abstract class MapTask {

    private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
        @Override
        protected void onPreExecute() {
            MapTask.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            return MapTask.this.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Object o) {
            MapTask.this.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            MapTask.this.onCancelled();
        }
    };

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object[] objects);

    protected void onPostExecute(Object o) {
    }

    protected void onCancelled() {
    }

    public final MapTask execute() {
        task.execute();
        return this;
    }

    public final MapTask executeOnExecutor(Executor executor) {
        task.executeOnExecutor(executor);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }
}
