package com.ralvanix.seeai.activities;

import kotlin.jvm.functions.Function1;

import com.ralvanix.seeai.models.entities.SubscriptionInfo;
import com.ralvanix.seeai.utils.SubscriptionManager;

/**
 * The types of first and second depend on kind: for 0 they must be an AppUpdateManager and a
 * MainActivity, otherwise a SubscriptionManager and a Function1.
 */
public final class SubscriptionMapper implements Function1 {

    public final int kind;
    public final Object first;
    public final Object second;

    public SubscriptionMapper(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                com.google.android.play.core.appupdate.AppUpdateInfo updateInfo = (com.google.android.play.core.appupdate.AppUpdateInfo) obj;
                return MainActivity.handleUpdateInfo((com.google.android.play.core.appupdate.AppUpdateManager) first, (MainActivity) second, updateInfo);
            default:
                SubscriptionInfo info = (SubscriptionInfo) obj;
                return SubscriptionManager.initializeIfMissing((SubscriptionManager) first, (Function1) second, info);
        }
    }
}
