/*
 * Callback contract used by DBTask, one method per AsyncTask stage.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Task;

/**
 * The three steps of a DBTask: onDoInBackground runs off the UI thread, the other two on it.
 */
public interface IDBTaskListener {
    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
