/*
 * Turns a library call that reports through a CMBTListenerWithError into an Observable. Each
 * subscription runs the call once with a listener that forwards every onNext value and turns
 * onError into a stream error. The stream never completes by itself, because the listener offers
 * no completion callback.
 */
package com.valberex.architecture.cmbtWrapper;

import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTListenerWithError;

import io.reactivex.Observable;

class WrappedCallUtility<O> {

    static class WrappedCall<T> {
        private WrappedCall() {
        }

        private <O> Observable<O> callAndWrapListener(WrappedFunctionFunction<O> wrappedFunction) {
            // The wrapped call runs on each subscribe, so two subscribers cause two calls.
            return Observable.create(emitter -> {
                CMBTListenerWithError<O> listener = new CMBTListenerWithError<O>() {
                    @Override
                    public void onNext(O res) {
                        emitter.onNext(res);
                    }

                    @Override
                    public void onError(CMBTError error) {
                        // Passing it to emitter.onError requires CMBTError to be a Throwable; the
                        // error ends the stream.
                        emitter.onError(error);
                    }
                };
                wrappedFunction.call(listener);
            });
        }
    }

    public static <O> Observable<O> callAndWrapListener(WrappedFunctionFunction<O> wrappedFunction) {
        // Creates a throwaway WrappedCall only to reach its private method.
        return new WrappedCall<O>().callAndWrapListener(wrappedFunction);
    }

    public interface WrappedFunctionFunction<O> {
        void call(CMBTListenerWithError<O> listener);
    }
}
