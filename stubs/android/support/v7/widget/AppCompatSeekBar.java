/*
 * Stand-in for the support library's AppCompatSeekBar: appcompat-v7 is served only as an AAR,
 * which Maven puts on no class path. The callers use only SeekBar's members.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AppCompatSeekBar extends SeekBar {

    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
