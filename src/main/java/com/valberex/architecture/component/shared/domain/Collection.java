package com.valberex.architecture.component.shared.domain;

import java.util.List;

/**
 * One page of a server list. Its links hold "next" while further pages exist.
 */
public class Collection<T> extends BaseDomain {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
