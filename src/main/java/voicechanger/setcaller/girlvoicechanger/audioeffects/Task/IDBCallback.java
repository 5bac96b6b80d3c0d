/*
 * A callback with one method that takes no arguments and returns nothing.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Task;

public interface IDBCallback {
    void onAction();
}
