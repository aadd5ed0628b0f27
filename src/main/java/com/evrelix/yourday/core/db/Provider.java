/*
 * Holds the content authority string that KaraokeProvider builds its URIs from.
 */
package com.evrelix.yourday.core.db;

public interface Provider {
    String AUTHORITY = "com.evrelix.yourday.core.KaraokeProvider";
}
