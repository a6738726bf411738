/*
 * Supplies wheel text items by index, their count and longest length.
 */
package cn.selvoto.widget.datepicker;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
