// Stand-in for the BottomSheet library 2.3.x (com.kennyc.bottomsheet) for this project: the library
// is served by no registry, so this small replacement is written from the app's calls only.
// BottomSheetListener: told when the sheet is shown, when an item is tapped and when it goes away.
package com.kennyc.bottomsheet;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BottomSheetListener {

    /** The sheet went away by back, a tap outside, or a dismiss() call. */
    int DISMISS_EVENT_MANUAL = -1;

    /** The sheet went away because an item was tapped. */
    int DISMISS_EVENT_ITEM_SELECTED = -2;

    /** Why a sheet was dismissed: one of the DISMISS_EVENT_ constants. */
    @IntDef({DISMISS_EVENT_MANUAL, DISMISS_EVENT_ITEM_SELECTED})
    @Retention(RetentionPolicy.SOURCE)
    @interface DismissEvent {
    }

    void onSheetShown(@NonNull BottomSheet bottomSheet);

    void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem item);

    void onSheetDismissed(@NonNull BottomSheet bottomSheet, @DismissEvent int which);
}
