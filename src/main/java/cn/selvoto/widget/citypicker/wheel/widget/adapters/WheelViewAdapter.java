/*
 * Supplies a wheel's item views by index and a view for empty slots, and lets observers subscribe
 * to or unsubscribe from data changes.
 */
package cn.selvoto.widget.citypicker.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 获取item个数
	 * @return int
	 * */
	public int getItemsCount();

	/**
	 * 增加数据改变订阅者
	 * */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据改变订阅
	 * */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
