/*
 * Two lowercase constants, so name() yields exactly user and model; getEntries() returns a list
 * cached at class load.
 */
package com.ralvanix.seeai.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RequestRole {
    user,
    model;

    private static final EnumEntries<RequestRole> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RequestRole> getEntries() {
        return ENTRIES;
    }
}
