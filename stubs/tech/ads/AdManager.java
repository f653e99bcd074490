/*
 * Stand-in for the ad service, which is not rebuilt: the banner is a plain view reading "Ad".
 * No network.
 */
package tech.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void showBanner(Activity activity, ViewGroup container, int position) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        container.addView(banner);
    }
}
