/*
 * Stand-in for the colour-picker library, which no registry serves. The dialog offers the given
 * number of colours of evenly spread hues as a list to tap; its positive button hands the picked
 * colour, or the initial one when none was picked, to the listener as which.
 */
package tech.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class ColorDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor;
    private int density;
    private String positiveText;
    private OnColorChosenListener listener;

    private ColorDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorDialogBuilder setInitialColor(int color) {
        this.initialColor = color;
        return this;
    }

    /**
     * The wheel type is ignored: this stub lists the colours as text rows, while the library's
     * dialog draws a picker wheel of the given type.
     */
    public ColorDialogBuilder setWheelType(ColorWheel.WheelType type) {
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, OnColorChosenListener listener) {
        this.positiveText = text;
        this.listener = listener;
        return this;
    }

    public AlertDialog build() {
        final Integer[] colors = new Integer[density];
        CharSequence[] items = new CharSequence[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1, 1});
            SpannableString item = new SpannableString("\u25A0 " + String.format("#%06X", colors[i] & 0xFFFFFF));
            item.setSpan(new ForegroundColorSpan(colors[i]), 0, 1, 0);
            items[i] = item;
        }
        final int[] picked = {initialColor};
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = colors[which];
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onColorChosen(dialog, picked[0], colors);
                    }
                })
                .create();
    }
}
