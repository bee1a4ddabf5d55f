/*
 * Activity that holds only one static flag, isShow, which any code can read or set.
 */
package quaronia.cowmilkgame;

import android.app.Activity;

public class MainActivity extends Activity {

    public static boolean isShow;
}
