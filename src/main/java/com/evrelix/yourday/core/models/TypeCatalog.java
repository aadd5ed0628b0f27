/*
 * Maps each list kind to the type string exchanged with the server, and back. getByName matches
 * exactly, so only the spelling "favourites" yields FAVORITE. An unknown string yields null, and a
 * null argument throws NullPointerException from the string switch.
 */
package com.evrelix.yourday.core.models;

public enum TypeCatalog {
    PLAYLIST {
        @Override
        public String getTypeString() {
            return "playlist";
        }
    },
    CATALOG {
        @Override
        public String getTypeString() {
            return "catalog";
        }
    },
    FAVORITE {
        @Override
        public String getTypeString() {
            return "favourites";
        }
    },
    MULTIMEDIA {
        @Override
        public String getTypeString() {
            return "multimedia";
        }
    },
    HISTORY {
        @Override
        public String getTypeString() {
            return "history";
        }
    };

    public abstract String getTypeString();

    public static TypeCatalog getByName(String type) {
        switch (type) {
            case "playlist":
                return PLAYLIST;
            case "catalog":
                return CATALOG;
            case "favourites":
                return FAVORITE;
            case "multimedia":
                return MULTIMEDIA;
            case "history":
                return HISTORY;
        }
        return null;
    }

}
