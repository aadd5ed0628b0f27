/*
 * Groups songs under one name; CatalogLoader uses the artist as that name. addSong appends to
 * itemsAll, which is created on first use. getItems returns items, which the constructor sets and
 * syncItems replaces with itemsAll. After syncItems both fields refer to the same list, so a song
 * added later shows in both.
 */
package com.evrelix.yourday.core.models;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import java.util.ArrayList;
import java.util.List;

public class CatalogGroupItemModel {
    private final String name;
    private List<MultimediaItem> items;
    private List<MultimediaItem> itemsAll;

    public void setItems(List<MultimediaItem> items) {
        this.items = items;
    }

    public void setItemsAll(List<MultimediaItem> itemsAll) {
        this.itemsAll = itemsAll;
    }

    public CatalogGroupItemModel(String name, List<MultimediaItem> items) {
        this.name = name;
        this.items = items;
    }

    public List<MultimediaItem> getItemsAll() {
        return itemsAll;
    }

    public void addSong(MultimediaItem subItem) {
        if (itemsAll == null) {
            itemsAll = new ArrayList<>();
        }
        itemsAll.add(subItem);
    }

    public String getName() {
        return name;
    }

    public void syncItems() {
        this.items = itemsAll;
    }

    public List<MultimediaItem> getItems() {
        return items;
    }
}
