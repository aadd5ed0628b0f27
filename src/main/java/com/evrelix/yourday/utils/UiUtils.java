package com.evrelix.yourday.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;

/**
 * Hide keyboard, etc.
 */
public final class UiUtils {
    private UiUtils() { }

    public static void hideKeyboard(Activity activity, View view) {
        // Null activity or view makes this a no-op.
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Apply the preferred font size from SharedPreferences
     * @param textView
     */
    public static void applyFontSizeFromPrefs(TextView textView) {
        int fontSizeDims;
        switch (SpHelper.getCatalogFontSize(textView.getContext())) {
            case 0:
                fontSizeDims = 18;
                break;
            case 1:
                fontSizeDims = 20;
                break;
            case 2:
                fontSizeDims = 22;
                break;
            // Any stored value other than 0, 1 or 2 falls back to the smallest size, same as 0.
            default:
                fontSizeDims = 18;
        }
        // Sizes are in scaled pixels, so the user's system font scale also applies: 22 at a 1.15
        // scale shows as about 25 dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeDims);
    }

    /**
     * Apply the preferred font size from SharedPreferences
     * @param textViews
     */
    public static void applyFontSizeFromPrefs(TextView... textViews){
        for(TextView textView : textViews){
            applyFontSizeFromPrefs(textView);
        }
    }

    /**
     * Helper to get an overflow popup menu with a fixed theme
     * @param menuBtnView the view on which it is going to be anchored
     * @param menuRes the resource id of the menu xml
     * @return new PopupMenu instance
     */
    public static PopupMenu createOverflowPopupMenu(View menuBtnView, @MenuRes int menuRes) {
        // Wrapping the anchor's context forces the popup overlay theme, whatever theme the anchor
        // view has.
        Context wrapper = new ContextThemeWrapper(
                menuBtnView.getContext(),
                R.style.AppTheme_PopupOverlay);
        PopupMenu popupMenu = new PopupMenu(wrapper, menuBtnView);

        // A menuRes of zero or below skips inflation and returns an empty menu for the caller to
        // fill.
        if (menuRes > 0) {
            popupMenu.inflate(menuRes);
        }

        return popupMenu;
    }
}
