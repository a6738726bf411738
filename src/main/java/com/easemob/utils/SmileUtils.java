/*
 * Turns text into a new Spannable with no spans added; null text becomes an empty one.
 */
package com.easemob.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文字工具。应用里没有表情图片，也没有表情输入，所以文字原样作为Spannable返回。
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
