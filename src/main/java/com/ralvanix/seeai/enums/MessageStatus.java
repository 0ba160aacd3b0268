/*
 * Three message states, SEND, DELIVERED and ERROR, with a Kotlin EnumEntries list cached once for
 * getEntries().
 */
package com.ralvanix.seeai.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageStatus {
    SEND,
    DELIVERED,
    ERROR;

    private static final EnumEntries<MessageStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MessageStatus> getEntries() {
        return ENTRIES;
    }
}
