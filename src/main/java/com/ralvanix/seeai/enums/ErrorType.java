/*
 * Six error categories, with a Kotlin EnumEntries list built once from values() at class load and
 * handed out by getEntries() on every call.
 */
package com.ralvanix.seeai.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ErrorType {
    NETWORK_ERROR,
    TIMEOUT,
    SERVER_ERROR,
    CLIENT_ERROR,
    UNAUTHORIZED,
    UNKNOWN_ERROR;

    private static final EnumEntries<ErrorType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ErrorType> getEntries() {
        return ENTRIES;
    }
}
