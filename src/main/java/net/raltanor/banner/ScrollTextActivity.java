/*
 * Shows a full-screen scrolling text banner whose settings all come from intent extras: text,
 * size, rainbow or solid colour, flicker, scroll direction and timings. onCreate reads the extras,
 * styles the TextView, then posts the animation start so it runs after the view has been measured.
 * Scrolling uses two ObjectAnimators on translationX whose end listeners start each other, looping
 * until the shared paused flag is set. Flicker is a separate, endlessly repeating alpha animator.
 * onDestroy shuts both down.
 */
package net.raltanor.banner;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import smartledscroller.light.flashdarkness.R;

import tech.ads.AppUtils;
import tech.ads.BaseActivity;
import tech.ads.RainbowSpan;

public class ScrollTextActivity extends BaseActivity{

    private void close(){
        finish();
    }

    /**
     * Size in sp exactly as received; onCreate doubles it before applying it.
     */
    float textSize;
    ObjectAnimator forwardAnimator;
    ObjectAnimator backwardAnimator;
    ObjectAnimator alphaAnimator;
    ImageView closeButton;
    String text;

    /**
     * Shared with the animators' end listeners: while false each finished leg starts the other
     * one, and once true the chain stops after the current leg.
     */
    boolean paused = false;
    boolean rainbow = false;
    boolean flicker = false;
    /**
     * Last direction applied by startTranslation: 1 is left, 2 is right, 3 is stopped.
     */
    int type = 3;
    int color = Color.WHITE;
    /**
     * Duration of one scroll leg in ms, so one full out-and-back cycle takes twice this (10 s with
     * the default 5000).
     */
    long transTime = 5000;
    /**
     * Length in ms of one full fade-out-and-back-in cycle.
     */
    long flickerTime = 500;

    final int typeLeft = 1;
    final int typeRight = 2;
    final int typeStop = 3;

    TextView textView;

    /**
     * Keys and types match what EditorActivity.launchBanner puts. Each getter's second argument is
     * used when the extra is absent, e.g. size 30 and a stopped scroll.
     */
    public void readIntentExtras(){
        Intent intent = getIntent();
        text = intent.getStringExtra("text");
        textSize = intent.getFloatExtra("size", 30);
        rainbow = intent.getBooleanExtra("isRainbow", false);
        flicker = intent.getBooleanExtra("isFlicker", false);
        type = intent.getIntExtra("type", typeStop);
        color = intent.getIntExtra("color", Color.WHITE);

        transTime = intent.getLongExtra("time_trans", 5000);
        flickerTime = intent.getLongExtra("time_flicker", 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 2 is handled: the activity closes 500 ms later through
        // the main-thread handler, and any other result does nothing here.
        if(requestCode == 2){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a5);
        textView = findViewById(R.id.ey);
        closeButton = findViewById(R.id.ez);
        AppUtils.setupWindow(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollTextActivity.this.close();
            }
        });

        readIntentExtras();
        // In rainbow mode the RainbowSpan colours the text and color is never applied;
        // setTextColor runs only on the plain-text path.
        if(rainbow){
            showText(text);
        }else {
            textView.setText(text);
            textView.setTextColor(color);
        }
        // The extra is doubled before use, so the default 30 sp becomes 60 sp on screen.
        textView.setTextSize(textSize * 2);
        // Posted because the scroll distance depends on the measured text width, which is not
        // available until the view has been laid out after onCreate.
        textView.post(new Runnable() {
            @Override
            public void run() {
                startFlicker(flicker, flickerTime);
                startTranslation(type, transTime);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flicker and scroll never end on their own, so they are ended with the screen.
        startFlicker(false, flickerTime);
        startTranslation(typeStop, transTime);
    }

    /**
     * Builds and starts the looping scroll for typeLeft or typeRight, or stops it for typeStop;
     * any other type value leaves everything unchanged. duration is the time for one leg.
     */
    public void startTranslation(int type, long duration){
        textView.clearAnimation();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int textWidth = textView.getMeasuredWidth();
        // Each new scroll begins from the view's layout position, not from wherever an earlier
        // animation left it.
        textView.setTranslationX(0);

        int translation = 0;
        // Both branches give half the sum of the two widths, rounded down: width 1080 and text 600
        // give 600 + 240 = 840, and text 2000 gives 1080 + 460 = 1540.
        if(width >= textWidth){
            translation = textWidth + (width - textWidth) / 2;
        }else{
            translation = width + (textWidth - width) / 2;
        }



        if(type == typeLeft){
            paused = false;
            this.type = typeLeft;
            // Forward leg slides the text from its layout position out to the left; the backward
            // leg then starts at the opposite offset, so the text reappears on the right and
            // slides back to its place.
            forwardAnimator = ObjectAnimator.ofFloat(textView, "translationX", 0, -translation);
            backwardAnimator = ObjectAnimator.ofFloat(textView, "translationX", translation, 0);
            forwardAnimator.setDuration(duration);
            backwardAnimator.setDuration(duration);
            // No built-in repeat, because the backward leg must start at a different value than
            // the forward leg ends at; the end listeners below do the looping instead.
            forwardAnimator.setRepeatCount(0);
            backwardAnimator.setRepeatCount(0);
            forwardAnimator.setInterpolator(new LinearInterpolator());
            backwardAnimator.setInterpolator(new LinearInterpolator());

            forwardAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains into the backward leg unless a stop set paused first.
                    if(!paused){
                        backwardAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            backwardAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(!paused){
                        forwardAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            forwardAnimator.start();
        }else if(type == typeRight){
            paused = false;
            this.type = typeRight;
            // Mirror of the left case: the text leaves to the right and comes back in from the
            // left.
            forwardAnimator = ObjectAnimator.ofFloat(textView, "translationX", 0, translation);
            backwardAnimator = ObjectAnimator.ofFloat(textView, "translationX", -translation, 0);
            forwardAnimator.setDuration(duration);
            backwardAnimator.setDuration(duration);
            forwardAnimator.setRepeatCount(0);
            backwardAnimator.setRepeatCount(0);
            forwardAnimator.setInterpolator(new LinearInterpolator());
            backwardAnimator.setInterpolator(new LinearInterpolator());

            forwardAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(!paused){
                        backwardAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            backwardAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(!paused){
                        forwardAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            forwardAnimator.start();
        }else if(type == typeStop){
            // Does nothing if no scroll has been built yet. end() jumps the animation to its final
            // value and fires onAnimationEnd, which sees paused and starts no further leg.
            if(forwardAnimator != null && backwardAnimator != null){
                // Mark as paused so the end listeners do not restart each other
                paused = true;
                this.type = typeStop;
                forwardAnimator.end();
                backwardAnimator.end();
            }

        }
    }



    public void showText(String input){

        SpannableString spannedString = new SpannableString(input);

        // One span covers the whole text; the inclusive flags make characters inserted at either
        // edge take the span too.
        spannedString.setSpan(new RainbowSpan(this), 0, input.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannedString);
    }

    /**
     * Replaces any running flicker with a new one when flag is true, or only stops it when flag is
     * false.
     */
    public void startFlicker(boolean flag, long duration){
        textView.clearAnimation();
        if(alphaAnimator != null){
            // Ending the old animator leaves alpha at its final value 1, so the text is fully
            // visible when flicker is switched off, and only one animator drives alpha at a time.
            alphaAnimator.end();
            alphaAnimator = null;
        }
        if(flag){
            // One cycle fades to invisible and back within duration: with 500 ms the text is fully
            // transparent at 250 ms.
            alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1, 0, 1);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setDuration(duration);
            alphaAnimator.setRepeatCount(Animation.INFINITE);
            alphaAnimator.start();
        }
    }
}
