/*
 * Base for serializable domain objects that have a numeric id and a map of links keyed by relation
 * name. Each link carries an href and a collection of allowed methods.
 */
package com.valberex.architecture.component.shared.domain;

import java.io.Serializable;
import java.util.HashMap;

public class BaseDomain implements Serializable {
    private HashMap<String, Link> links;

    protected long id;

    public HashMap<String, Link> getLinks() {
        return links;
    }

    public boolean hasLink(String rel){
        // This is false when no map was set or the relation is absent. getLink and linkHasMethod
        // check it first, so neither reads a null map.
        return links != null && links.get(rel) != null;
    }

    public String getLink(String rel){
        if (!hasLink(rel))
            return null;

        return links.get(rel).getHref();
    }

    public boolean linkHasMethod(String rel, String method) {
        return hasLink(rel) && links.get(rel).getMethods().contains(method);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLinks(HashMap<String, Link> links) {
        this.links = links;
    }
}
