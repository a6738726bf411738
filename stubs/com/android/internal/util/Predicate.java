// The framework interface that Fresco 1.5 was built against; Android 9 and later no longer have it.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
