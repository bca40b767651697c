/*
 * Throwable base for library errors, where each subclass supplies a readable description and a
 * numeric error code; both constructors are package-private, so only classes in this package can
 * extend it.
 */
package com.valberex.bluetooth.library;

public abstract class CMBTError extends Throwable {

    CMBTError() {
        super();
    }

    CMBTError(String detailMessage) {
        super(detailMessage);
    }

    public abstract String description();

    public abstract int getErrorCode();
}
