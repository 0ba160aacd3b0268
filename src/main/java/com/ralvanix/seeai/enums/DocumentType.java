/*
 * Two constants, IMAGE and DOCUMENT, plus a Kotlin EnumEntries list built once from values() and
 * returned by getEntries().
 */
package com.ralvanix.seeai.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DocumentType {
    IMAGE,
    DOCUMENT;

    private static final EnumEntries<DocumentType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DocumentType> getEntries() {
        return ENTRIES;
    }
}
