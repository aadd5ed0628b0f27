/*
 * Holds an id and a name that are set once in the constructor and only read afterwards.
 */
package com.evrelix.yourday.core.models;

public class CatalogBaseChildItemModel {
    protected final int id;
    protected final String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public CatalogBaseChildItemModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
