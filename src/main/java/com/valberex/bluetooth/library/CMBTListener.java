/*
 * Single-method callback that delivers each value of type T to the caller.
 */
package com.valberex.bluetooth.library;

public interface CMBTListener<T> {
    void onNext(T t);
}
