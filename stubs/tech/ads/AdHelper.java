/*
 * Stand-in for the ad service's interstitial, which is not rebuilt: a short toast reading "Ad".
 * No network.
 */
package tech.ads;

import android.app.Activity;
import android.widget.Toast;

public class AdHelper {

    private final Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
    }
}
