/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package cn.selvoto.widget.datepicker;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
