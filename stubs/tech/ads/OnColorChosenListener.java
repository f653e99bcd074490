/*
 * Stand-in for the colour-picker library, which no registry serves: the listener of the dialog's
 * positive button.
 */
package tech.ads;

import android.content.DialogInterface;

public interface OnColorChosenListener {

    /** which is the chosen colour; allColors holds the colours the dialog offered. */
    void onColorChosen(DialogInterface dialog, int which, Integer[] allColors);
}
