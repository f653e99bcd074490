/*
 * Sets one shared gradient shader on the paint of each text run it covers. The gradient is built
 * once, from the display width at construction.
 */
package tech.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints the text it covers with a horizontal rainbow gradient, one screen width long.
 */
public class RainbowSpan extends CharacterStyle implements UpdateAppearance{

    final int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    final Shader shader;

    public RainbowSpan(Context context){
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Null positions space the six colours evenly, and MIRROR reflects the gradient past the
        // width instead of clamping it.
        shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR);
    }

    @Override
    public void updateDrawState(TextPaint paint){
        paint.setShader(shader);
    }
}
