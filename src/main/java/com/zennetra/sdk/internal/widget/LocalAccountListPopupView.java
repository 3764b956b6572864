/*
 * Shows saved login entries as a drop-down list under an anchor view. It reports item taps, delete
 * taps and dismissal to one listener. The constructor builds the ListView and adapter over the
 * given entries. showAsDropDown sizes and styles the PopupWindow from the anchor at show time and
 * then displays it. The listener receives the PopupWindow and the position, so it decides what to
 * change and whether to dismiss.
 */
package com.zennetra.sdk.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.persistence.db.LoginInfoContract;

import java.util.List;

public class LocalAccountListPopupView {

    private final Context context;
    private final PopupWindow popupWindow;
    private final List<LoginInfoContract.LoginInfoEntry> mUserEntries;

    private OnPopupViewListener mOnPopupViewListener;
    private ListView contentView;
    private View anchorView;

    /**
     * Builds a popup for the anchor's context, attaches the listener and shows it at once.
     */
    public static void showPopupView(View anchorView,
                                     List<LoginInfoContract.LoginInfoEntry> entries,
                                     OnPopupViewListener listener) {
        LocalAccountListPopupView contentListPopView = new LocalAccountListPopupView(
                anchorView.getContext(), entries);
        contentListPopView.setOnPopupViewListener(listener);
        contentListPopView.showAsDropDown(anchorView);
    }

    public LocalAccountListPopupView(Context context, List<LoginInfoContract.LoginInfoEntry> entries) {
        this.mUserEntries = entries;
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        LocalAccountAdapter adapter = new LocalAccountAdapter(context, entries);
        ListView listView = setupContentView(context, adapter);
        popupWindow.setContentView(listView);
    }

    public void showAsDropDown(View anchor) {
        this.anchorView = anchor;
        // Settings are applied before the isShowing check, so a second call re-applies width and
        // listeners but does not show the window twice.
        setupPopupWindow();
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (Preconditions.nonNull(popupWindow)) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setOnPopupViewListener(OnPopupViewListener onPopupViewListener) {
        mOnPopupViewListener = onPopupViewListener;
    }

    private void setupPopupWindow() {
        // The width is read from the anchor at this moment; an anchor that has not yet been laid
        // out reports 0.
        popupWindow.setWidth(anchorView.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the list dismiss the popup, which then fires onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        Drawable drawable = ResourceHelper.getDrawable("joyo_shape_bg_popup_window");
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOnDismissListener(() -> {
            if (Preconditions.nonNull(mOnPopupViewListener)) {
                mOnPopupViewListener.onDismiss();
            }
        });
    }

    private ListView setupContentView(Context context, LocalAccountAdapter adapter) {
        final ListView listView = newListView(context);
        listView.setAdapter(adapter);
        // A delete tap goes to the listener with the row position, then the adapter refreshes so
        // any change the listener made to the entries shows. Both handlers do nothing when the
        // entries are null or empty or no listener is set.
        adapter.setOnItemListener((view, position) -> {
            if (Preconditions.isNullOrEmpty(mUserEntries)) return;
            if (Preconditions.isNull(mOnPopupViewListener)) return;
            mOnPopupViewListener.onItemDelete(popupWindow, position);
            adapter.notifyDataSetChanged();
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (Preconditions.isNullOrEmpty(mUserEntries)) return;
            if (Preconditions.isNull(mOnPopupViewListener)) return;
            mOnPopupViewListener.onItemClick(popupWindow, position);
        });
        return listView;
    }

    private ListView newListView(Context context) {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setBackgroundColor(Color.WHITE);
        // A 1-pixel light grey divider separates rows, and the transparent selector removes the
        // press highlight.
        listView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackground(ResourceHelper.getDrawable("joyo_shape_bg_popup_window"));
        return listView;
    }

    public interface OnPopupViewListener {

        void onDismiss();

        void onItemDelete(PopupWindow popupWindow, int position);

        void onItemClick(PopupWindow popupWindow, int position);
    }
}
