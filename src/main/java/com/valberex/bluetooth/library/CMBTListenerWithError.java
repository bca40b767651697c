/*
 * Callback that delivers values of type T, or a CMBTError when the operation fails.
 */
package com.valberex.bluetooth.library;

public interface CMBTListenerWithError<T> {

    void onNext(T t);

    void onError(CMBTError error);
}
