/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which Maven Central does not
 * serve; written for this app. The wheel class that layout files name: a vertical AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

    /**
     * Only the layout-inflation constructor is here; the library's class also has one taking just
     * a Context.
     */
    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
