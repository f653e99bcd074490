/*
 * Edits and previews a scrolling text banner, then opens it full screen in ScrollTextActivity with
 * the chosen settings as intent extras. The preview TextView mirrors the input field, with an
 * optional RainbowSpan, and runs the same looping two-leg translationX scroll and repeating alpha
 * flicker as the banner screen. The scroll is rebuilt on layout passes, after size changes, and
 * when the direction buttons or seek bars change. Entered texts are stored as a numbered list in
 * SharedPreferences: launching appends the current text, and onResume puts the newest entry back
 * into the input field.
 */
package net.raltanor.editor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.history.HistoryActivity;
import net.raltanor.banner.ScrollTextActivity;

import smartledscroller.light.flashdarkness.R;

import tech.ads.AdHelper;
import tech.ads.AdManager;
import tech.ads.AppUtils;
import tech.ads.BaseActivity;
import tech.ads.ColorDialogBuilder;
import tech.ads.ColorWheel;
import tech.ads.OnColorChosenListener;
import tech.ads.RainbowSpan;
import tech.ads.SizeUtils;

public class EditorActivity extends BaseActivity implements View.OnClickListener{

    TextView textView;
    EditText inputEdit;
    /**
     * Text size limits and step in sp; shrinkText and enlargeText clamp to these.
     */
    final int minTextSize = 40;
    final int maxTextSize = 140;
    final int textSizeStep = 10;
    /**
     * Range in ms for one scroll leg, mapped onto seek bar progress 0 to 100.
     */
    final long minTransTime = 500;
    final long maxTransTime = 20000;
    /**
     * Range in ms for one flicker cycle, mapped the same way.
     */
    final long minFlickerTime = 200;
    final long maxFlickerTime = 2000;
    ImageView sizeDownButton;
    ImageView sizeUpButton;
    ImageView leftButton;
    ImageView rightButton;
    ImageView stopButton;
    ImageView launchButton;
    ImageView historyButton;
    ImageView rainbowButton;
    ImageView flickerButton;
    TextView colorButton;
    AppCompatSeekBar transSeekBar;
    AppCompatSeekBar flickerSeekBar;
    HorizontalScrollView scrollView;
    RelativeLayout adContainer;

    AdHelper adHelper;

    /**
     * In-memory copy of the stored list, in insertion order, so the last element is the most
     * recently added text.
     */
    List<String> history = new ArrayList<>();

    SharedPreferences prefs;

    int color = Color.WHITE;

    /**
     * Both start on, so initViews shows the preview with rainbow and flicker active.
     */
    boolean rainbow = true;
    boolean paused = false;
    boolean flicker = true;

    long transTime = 5000;
    long flickerTime = 500;

    /**
     * Current direction, starting as typeRight; runAnimation stores the last one applied so later
     * rebuilds reuse it.
     */
    int type = 2;
    final int typeLeft = 1;
    final int typeRight = 2;
    final int typeStop = 3;

    /**
     * Set after a text size change; the draw listener in initViews then rebuilds the scroll, whose
     * distance depends on the new text width.
     */
    boolean needRestart = false;

    public void shrinkText(){
        // The current size is read in pixels and converted back to sp, because setTextSize(float)
        // takes sp.
        float currentSize = SizeUtils.pxToSp(this, textView.getTextSize());
        // Steps down by 10 sp but never below 40: 60 becomes 50, and 50 or 45 become 40.
        if(currentSize > minTextSize + textSizeStep){
            textView.setTextSize(currentSize - textSizeStep);
        }else{
            textView.setTextSize(minTextSize);
        }
        needRestart = true;
    }

    public void enlargeText(){
        float currentSize = SizeUtils.pxToSp(this, textView.getTextSize());
        // Steps up by 10 sp but never above 140: 120 becomes 130, and 130 or 135 become 140.
        if(currentSize < maxTextSize - textSizeStep){
            textView.setTextSize(currentSize + textSizeStep);
        }else{
            textView.setTextSize(maxTextSize);
        }
        needRestart = true;
    }

    public void initViews(){
        textView = findViewById(R.id.ey);
        inputEdit = findViewById(R.id.f5);
        scrollView = findViewById(R.id.ex);
        adContainer = findViewById(R.id.f1);

        // Returning true consumes every touch, so the preview cannot be scrolled by hand and moves
        // only through the animators.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        launchButton = findViewById(R.id.f4);
        sizeDownButton = findViewById(R.id.f7);
        sizeUpButton = findViewById(R.id.f8);
        leftButton = findViewById(R.id.f9);
        rightButton = findViewById(R.id.fa);
        stopButton = findViewById(R.id.f_);
        historyButton = findViewById(R.id.f6);
        rainbowButton = findViewById(R.id.fc);
        flickerButton = findViewById(R.id.fe);
        transSeekBar = findViewById(R.id.fb);
        flickerSeekBar = findViewById(R.id.ff);
        colorButton = findViewById(R.id.fd);

        sizeDownButton.setOnClickListener(this);
        sizeUpButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        launchButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        rainbowButton.setOnClickListener(this);
        flickerButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);

        // The icons are set from the initial field values; later changes go through the click
        // handler.
        if(flicker){
            flickerButton.setImageResource(R.mipmap.r);
        }else{
            flickerButton.setImageResource(R.mipmap.j);
        }


        if(rainbow){
            rainbowButton.setImageResource(R.mipmap.y);
            setSpannedText(textView.getText().toString());
        }else{
            rainbowButton.setImageResource(R.mipmap.j);
        }

        // Runs on every draw but acts only once after a size change and only while a scroll pair
        // exists. It ends the old legs with paused set so they do not chain, rebuilds with the
        // stored direction, then clears the flag so later draws do nothing.
        textView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {

            @Override
            public void onDraw() {
                if(forwardAnimator != null && backwardAnimator != null) {
                    if(needRestart){
                        paused = true;
                        forwardAnimator.end();
                        backwardAnimator.end();
                        runAnimation(type, transTime);
                        needRestart = false;
                    }
                }
            }
        });

        // 创建了滚动动画
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires after every layout pass of the tree, including those caused by text edits,
                // so the scroll distance and flicker are recomputed for the current text width
                // each time.
                runAnimation(type, transTime);
                startFlicker(flicker, flickerTime);
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the preview in sync with each edit, re-applying the rainbow span when that
                // mode is on; plain text keeps the colour already set on the view.
                if(rainbow) {
                    setSpannedText(s.toString());
                }else{
                    textView.setText(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The initial progress is set before the listener is attached, so it does not trigger a
        // restart. With 5000 ms: (5000 - 500) * 100 / 19500 = 23, so progress is 77.
        int process = (int)((transTime - minTransTime) * 100 / (maxTransTime - minTransTime));
        transSeekBar.setProgress(100 - process);
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress runs inversely to duration: transTime = 20000 - 19500 * progress / 100,
                // so 0 gives 20000 ms, 100 gives 500 ms, and the initial 77 gives 4985 ms.
                long step = minTransTime - maxTransTime;
                transTime = maxTransTime + step * progress / 100;
                runAnimation(type, transTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Flicker uses the same scheme: 500 ms gives 30000 / 1800 = 16, so progress is 84.
        process = (int)((flickerTime - minFlickerTime) * 100 / (maxFlickerTime - minFlickerTime));
        flickerSeekBar.setProgress(100 - process);
        flickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same inverse mapping: flickerTime = 2000 - 1800 * progress / 100, so the initial
                // 84 gives 488 ms.
                long step = minFlickerTime - maxFlickerTime;
                flickerTime = maxFlickerTime + step * progress / 100;
                startFlicker(flicker, flickerTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows the banner in adContainer two seconds after the call, on the main thread.
     */
    private void showAd(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBanner(EditorActivity.this, adContainer, 0);
            }
        }, 2000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a7);
        // Each history entry is stored under sp_list_ plus its index, with the count under
        // sp_list_num; a missing entry is read as null.
        prefs = getSharedPreferences("sp_app", Context.MODE_PRIVATE);
        int his_num = prefs.getInt("sp_list_num", 0);
        history.clear();
        for(int i=0; i<his_num; i++){
            String val = prefs.getString("sp_list_"+i, null);
            history.add(val);
        }
        // Views are bound only after the history is loaded.
        initViews();
        showAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored list on every resume, including the first one right after onCreate.
        int his_num = prefs.getInt("sp_list_num", 0);
        history.clear();
        for(int i=0; i<his_num; i++){
            String val = prefs.getString("sp_list_"+i, null);
            history.add(val);
        }
        if(history.size() > 0){
            // Putting the newest entry into the field also fires the TextWatcher, so the preview
            // updates to that text.
            inputEdit.setText(history.get(history.size() - 1));
        }

        if(AppUtils.shouldShowAd(this)){

            // The helper is created once and then reused on later resumes; show is called only
            // when AppUtils.shouldShowAd allows it.
            if(adHelper == null){
                adHelper = new AdHelper(this);
            }
            adHelper.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flicker and scroll never end on their own, so they are ended with the screen.
        startFlicker(false, flickerTime);
        runAnimation(typeStop, transTime);
    }

    ObjectAnimator forwardAnimator;
    ObjectAnimator backwardAnimator;

    /**
     * Unlike the banner screen, this always tears down the previous pair first, with paused set so
     * their end listeners start nothing, then builds a fresh pair. After a stop both fields stay
     * null, so the draw listener's restart check is skipped until a direction is chosen again.
     */
    public void runAnimation(int type, long duration){
        textView.clearAnimation();
        if(forwardAnimator != null && backwardAnimator != null){
            paused = true;
            forwardAnimator.end();
            backwardAnimator.end();
            forwardAnimator = null;
            backwardAnimator = null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int textWidth = textView.getMeasuredWidth();
        textView.setTranslationX(0);

        // Both branches give half the sum of screen and text width, rounded down: 1080 and 600
        // give 840.
        int translation = 0;
        if(width >= textWidth){
            translation = textWidth + (width - textWidth) / 2;
        }else{
            translation = width + (textWidth - width) / 2;
        }



        if(type == typeLeft){
            paused = false;
            this.type = typeLeft;
            // The text slides out to the left; the backward leg starts at the opposite side so it
            // re-enters from the right and returns to its layout position.
            forwardAnimator = ObjectAnimator.ofFloat(textView, "translationX", 0, -translation);
            backwardAnimator = ObjectAnimator.ofFloat(textView, "translationX", translation, 0);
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
                    // Each finished leg starts the other, which forms the loop, until paused is
                    // set.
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
            // Mirror of the left case: the text leaves to the right and comes back from the left.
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
            // The running leg finishes, but the next one is not started
            paused = true;
            this.type = typeStop;
        }
    }



    public void setSpannedText(String input){

        SpannableString spannedString = new SpannableString(input);

        // The whole text gets one span; inclusive flags extend it to characters inserted at either
        // edge.
        spannedString.setSpan(new RainbowSpan(this), 0, input.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannedString);
    }

    /**
     * Extra keys must match those read in ScrollTextActivity.readIntentExtras. textSize is in sp
     * and is doubled there.
     */
    public void launchBanner(String text, float textSize, boolean rainbow, boolean flicker, int type, int color, long transTime, long flickerTime){
        Intent intent = new Intent(this, ScrollTextActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("size", textSize);
        intent.putExtra("isRainbow", rainbow);
        intent.putExtra("isFlicker", flicker);
        intent.putExtra("type", type);
        intent.putExtra("color", color);
        intent.putExtra("time_trans", transTime);
        intent.putExtra("time_flicker", flickerTime);
        startActivity(intent);
    }

    ObjectAnimator flickerAnimator;
    /**
     * Stops any current flicker, which leaves alpha at its end value 1, and starts a new endlessly
     * repeating 1 to 0 to 1 fade only when flag is true.
     */
    public void startFlicker(boolean flag, long duration){
        textView.clearAnimation();
        if(flickerAnimator != null){
            flickerAnimator.end();
            flickerAnimator = null;
        }
        if(flag){
            flickerAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1, 0, 1);
            flickerAnimator.setInterpolator(new LinearInterpolator());
            flickerAnimator.setDuration(duration);
            flickerAnimator.setRepeatCount(Animation.INFINITE);
            flickerAnimator.start();
        }
    }

    public void openHistory(){
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.f4:
                 // Stores the text only if it is non-empty and not already listed, then rewrites
                 // the count and every indexed entry; commit writes synchronously before the
                 // banner opens.
                 if(textView.getText().toString().length() != 0 && !history.contains(textView.getText().toString())) {
                     history.add(textView.getText().toString());
                     SharedPreferences.Editor edit = prefs.edit();
                     edit.putInt("sp_list_num", history.size());
                     for(int i=0; i<history.size(); i++){
                         edit.putString("sp_list_"+i, history.get(i));
                     }
                     edit.commit();
                 }
                // The size is passed in sp, and ScrollTextActivity doubles it.
                launchBanner(textView.getText().toString(), SizeUtils.pxToSp(this, textView.getTextSize()), rainbow, flicker, type, color, transTime, flickerTime);
                break;
            case R.id.f7:
                shrinkText();
                break;
            case R.id.f8:
                enlargeText();
                break;
            case R.id.f9:
                runAnimation(typeLeft, transTime);
                break;
            case R.id.fa:
                runAnimation(typeRight, transTime);
                break;
            case R.id.f_:
                runAnimation(typeStop, transTime);
                break;
            case R.id.f6:
                openHistory();
                break;
            case R.id.fc:
                if(rainbow){
                    rainbow = false;
                    rainbowButton.setImageResource(R.mipmap.j);
                    // Setting the plain string drops the rainbow span, leaving the view's current
                    // text colour.
                    textView.setText(textView.getText().toString());
                }else{
                    rainbowButton.setImageResource(R.mipmap.y);
                    rainbow = true;
                    setSpannedText(textView.getText().toString());
                }
                break;
            case R.id.fd:
                ColorDialogBuilder.with(this).setTitle("Choose color")
                        .setInitialColor(color)
                        .setWheelType(ColorWheel.WheelType.FLOWER)
                        .setDensity(12)
                        .setPositiveButton("ok", new OnColorChosenListener() {
                            @Override
                            public void onColorChosen(DialogInterface dialog, int which, Integer[] allColors) {
                                 // The chosen colour arrives as the int argument and is applied
                                 // both to the button background, which must be a GradientDrawable
                                 // for the cast, and to the preview text.
                                 color = which;
                                 ((GradientDrawable)colorButton.getBackground()).setColor(color);
                                 textView.setTextColor(color);
                            }
                        }).build().show();
                break;
            case R.id.fe:
                if(flicker){
                    flicker = false;
                    flickerButton.setImageResource(R.mipmap.j);
                }else{
                    flicker = true;
                    flickerButton.setImageResource(R.mipmap.r);
                }
                // Applies the toggled state at once using the current cycle length from the
                // flicker seek bar.
                startFlicker(flicker, flickerTime);
                break;
        }
    }
}
