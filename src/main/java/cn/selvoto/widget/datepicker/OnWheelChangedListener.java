package cn.selvoto.widget.datepicker;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 * New Wheel position becomes current
 * scrolling is ended
 */
public interface OnWheelChangedListener {

    /**
     * Called with the previous and new current item index of the wheel.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
