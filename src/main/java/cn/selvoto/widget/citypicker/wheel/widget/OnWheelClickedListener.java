package cn.selvoto.widget.citypicker.wheel.widget;

/**
 * Interface for wheel item click listener
 */
public interface OnWheelClickedListener {
	
	/**
	 * Callback method to be invoked when wheel item was clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
