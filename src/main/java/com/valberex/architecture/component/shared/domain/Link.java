package com.valberex.architecture.component.shared.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A link of a server resource: the address and the HTTP methods it accepts (for example "GET",
 * "PUT").
 */
public class Link implements Serializable {

    private String href;

    private List<String> methods;

    public String getHref() {
        return href;
    }

    public List<String> getMethods() {
        return methods;
    }
}
