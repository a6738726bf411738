package cn.selvoto.widget.citypicker.wheel.widget;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/**
	 * 获取item内容
	 * */
	String getItem(int index);

	/**
	 * 获取item个数
	 * */
	int getItemsCount();

	/**
	 * 获取文字最大长度
	 * */
	int getMaximumLength();
}
