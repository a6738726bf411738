/*
 * Extends the JiaoZi standard video player to track whether playback is preparing, playing or has
 * failed, and exposes those flags through three getters. It also keeps the player's controls
 * hidden while in its normal screen. After setup, on entering the preparing or playing state, on
 * each UI toggle and on each click on the bottom bar or start button, the bottom bar, bottom
 * progress bar, start button and loading spinner are made invisible again whenever currentScreen
 * equals SCREEN_LAYOUT_NORMAL. A tap on the video surface and the end of automatic playback both
 * become start-button clicks.
 */
package cn.selvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;
import cn.selvoto.R;

public class WdqJiaoZiPlayer extends JZVideoPlayerStandard {

    boolean isSave=false;
    boolean isVieoPlay=false;
    boolean isVieoPreparing=false;
    boolean isError=false;

    /**
     * This field, declared in this class, is the value that every currentScreen check below
     * compares against.
     */
    int SCREEN_LAYOUT_NORMAL=0;

    public WdqJiaoZiPlayer(Context context) {
        super(context);
        // Only this constructor copies SAVE_PROGRESS; views inflated from XML use the two-argument
        // constructor and keep isSave false.
        isSave=SAVE_PROGRESS;
    }

    public WdqJiaoZiPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getVieoPlay(){
        return isVieoPlay;
    }
    public boolean getVieoPreparing(){
        return  isVieoPreparing;
    }
    public boolean getVieoError(){return isError;}

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);


        // Runs after super.setUp, so the hiding overrides whatever visibility the base setup
        // applied.
        if(currentScreen==SCREEN_LAYOUT_NORMAL){
            bottomContainer .setVisibility(INVISIBLE);
            bottomProgressBar .setVisibility(INVISIBLE);
            startButton       .setVisibility(INVISIBLE);
            loadingProgressBar.setVisibility(INVISIBLE);
        }



    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        isVieoPlay=true;
        isVieoPreparing=false;
        // Entering playing clears the preparing and error flags, whereas onError below sets only
        // the error flag and leaves the other two as they were.
        isError=false;

        if(currentScreen==SCREEN_LAYOUT_NORMAL){
            bottomContainer .setVisibility(INVISIBLE);
            bottomProgressBar .setVisibility(INVISIBLE);
            startButton       .setVisibility(INVISIBLE);
            loadingProgressBar.setVisibility(INVISIBLE);
        }


    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        isVieoPreparing=true;
        isVieoPlay=false;
        isError=false;

        if(currentScreen==SCREEN_LAYOUT_NORMAL){
            bottomContainer .setVisibility(INVISIBLE);
            bottomProgressBar .setVisibility(INVISIBLE);
            startButton       .setVisibility(INVISIBLE);
            loadingProgressBar.setVisibility(INVISIBLE);
        }



    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        isError=true;
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        if(currentScreen==SCREEN_LAYOUT_NORMAL){
            bottomContainer .setVisibility(INVISIBLE);
            bottomProgressBar .setVisibility(INVISIBLE);
            startButton       .setVisibility(INVISIBLE);
            loadingProgressBar.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base click handling runs first, so any controls it reveals are hidden again
        // afterwards.
        if(v.getId() == bottomContainer.getId()||v.getId() == startButton.getId()){
            if(currentScreen==SCREEN_LAYOUT_NORMAL){
                bottomContainer .setVisibility(INVISIBLE);
                bottomProgressBar .setVisibility(INVISIBLE);
                startButton       .setVisibility(INVISIBLE);
                loadingProgressBar.setVisibility(INVISIBLE);
            }

        }else if(v.getId() ==R.id.surface_container ){
            // A tap on the video surface is replayed as a click on the start button.
            startButton.performClick();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();

    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // When playback ends on its own, a simulated start-button click hands control to the base
        // start-button handling, just as a user tap would.
        startButton.performClick();
    }
}
