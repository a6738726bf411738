/*
 * Declares a one-method interface whose implementers report an int count through getRealCount.
 */
package com.obbedex.looperviewpager.callback;

public interface IRealAdapter {
    int getRealCount();
}
