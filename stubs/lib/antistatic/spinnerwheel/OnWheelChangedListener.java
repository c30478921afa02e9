/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which Maven Central does not
 * serve; written for this app's date and time dialogs. Called when a wheel's current item changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
