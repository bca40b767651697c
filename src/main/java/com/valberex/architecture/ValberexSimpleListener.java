package com.valberex.architecture;

/**
 * A callback that hands over one value.
 */
public interface ValberexSimpleListener<T> {

    void call(T value);
}
