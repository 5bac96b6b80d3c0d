/*
 * Lets callers supply background work as an IDBTaskListener instead of subclassing AsyncTask.
 * onPostExcute runs only after onDoInBackground has returned.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Task;

import android.os.AsyncTask;

/**
 * Runs a listener's three steps in order, the middle one on a background thread.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {
    private final IDBTaskListener mListener;

    public DBTask(IDBTaskListener mListener) {
        this.mListener = mListener;
    }

    protected void onPreExecute() {
        mListener.onPreExcute();
    }

    protected Void doInBackground(Void... params) {
        mListener.onDoInBackground();
        return null;
    }

    protected void onPostExecute(Void result) {
        mListener.onPostExcute();
    }
}
