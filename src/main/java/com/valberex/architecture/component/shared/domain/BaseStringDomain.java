/*
 * Serializable domain base with a string id and links keyed by relation name. Link lookups return
 * null or false when the map or the relation is absent.
 */
package com.valberex.architecture.component.shared.domain;

import java.io.Serializable;
import java.util.HashMap;

public class BaseStringDomain implements Serializable {
    private HashMap<String, Link> links;

    protected String id;

    public HashMap<String, Link> getLinks() {
        return links;
    }

    public boolean hasLink(String rel){
        return links != null && links.get(rel) != null;
    }

    public String getLink(String rel){
        if (!hasLink(rel))
            return null;

        return links.get(rel).getHref();
    }

    /**
     * True only when the relation exists and its method collection contains the given name,
     * compared with equals.
     */
    public boolean linkHasMethod(String rel, String method) {
        return hasLink(rel) && links.get(rel).getMethods().contains(method);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
