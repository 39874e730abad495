/*
 * Pairs an id with a name, both strings. The name can be set but has no getter.
 */
package com.ixtevan.reyansalestrack.model;

public class ItemId {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
