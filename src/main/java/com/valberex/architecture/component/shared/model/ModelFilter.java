package com.valberex.architecture.component.shared.model;

/**
 * Rewrites a value before a Model stores it. Each filter gets its own copy and returns the value to
 * keep.
 */
public interface ModelFilter<T> {

    T filter(T data);
}
