// Stand-in for the BottomSheet library 2.3.x (com.kennyc.bottomsheet) for this project: the library
// is served by no registry, so this small replacement is written from the app's calls only.
// BottomSheet: a dialog at the bottom of the screen that inflates a menu resource, lists its
// visible items as tappable rows (TextViews showing the item titles), and on a tap reports the
// MenuItem to the listener and then dismisses itself. Built with BottomSheet.Builder.
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.MenuRes;
import android.support.annotation.StyleRes;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomSheet extends Dialog {

    private final BottomSheetListener listener;
    private int dismissEvent = BottomSheetListener.DISMISS_EVENT_MANUAL;

    BottomSheet(Context context, Menu menu, BottomSheetListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padV = dp(context, 8);
        list.setPadding(0, padV, 0, padV);

        TypedValue selectable = new TypedValue();
        boolean hasSelectable = context.getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, selectable, true);

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(context, 48));
            row.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
            if (hasSelectable && selectable.resourceId != 0) {
                row.setBackgroundResource(selectable.resourceId);
            }
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTapped(item);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (BottomSheet.this.listener != null) {
                    BottomSheet.this.listener.onSheetShown(BottomSheet.this);
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (BottomSheet.this.listener != null) {
                    BottomSheet.this.listener.onSheetDismissed(BottomSheet.this, dismissEvent);
                }
            }
        });
    }

    private void onItemTapped(MenuItem item) {
        if (listener != null) {
            listener.onSheetItemSelected(this, item);
        }
        dismissEvent = BottomSheetListener.DISMISS_EVENT_ITEM_SELECTED;
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private static int dp(Context context, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                context.getResources().getDisplayMetrics());
    }

    /** Collects the menu resource, the listener and a style, then builds and shows the sheet. */
    public static class Builder {

        private final Context context;
        private int menuRes;
        private int style;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Accepted and kept; the stand-in sheet uses the context's default dialog look. */
        public Builder setStyle(@StyleRes int style) {
            this.style = style;
            return this;
        }

        /** The menu resource whose items the sheet lists. */
        public Builder setSheet(@MenuRes int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /** Inflates the menu, builds the sheet, shows it and returns it. */
        public BottomSheet show() {
            Menu menu = new MenuBuilder(context);
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
            BottomSheet sheet = new BottomSheet(context, menu, listener);
            sheet.show();
            return sheet;
        }
    }
}
