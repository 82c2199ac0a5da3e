/*
 * Runnable that styles one action menu item view from the project's properties. It applies the
 * text size, the "titles_font" typeface and the text color. Size and color are applied only when
 * their properties are set. It is posted by MenuItemViewFactory, so it runs after the view has
 * been inflated.
 */
package com.evlalix.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;

class MenuItemTextStyler implements Runnable {
    private final View view;
    final MenuItemViewFactory factory;

    MenuItemTextStyler(MenuItemViewFactory menuItemViewFactory, View view) {
        this.factory = menuItemViewFactory;
        this.view = view;
    }

    @Override
    public void run() {
        String menuTextSize = AppResources.getProperty(ProjectIdentity.getProjectAccount(factory.activity), factory.activity,
                "menu_text_size");
            /*specific font size on larger Arabic strings*/
        if (menuTextSize != null) {
            // Arabic gets a size six larger than the property: with menu_text_size "14" the text
            // is 20 for "ar" and 14 otherwise. A non-numeric value throws NumberFormatException.
            if ("ar".equals(factory.activity.language)) {
                ((TextView) view).setTextSize(Integer.valueOf(menuTextSize) + 6);
            } else {
                ((TextView) view).setTextSize(Integer.valueOf(menuTextSize));
            }
        }


        // The typeface is set on every run, whatever Utils.loadTypeface returns, even when the
        // size and color properties are absent.
        Typeface typeFace = Utils.loadTypeface(factory.activity.context,
                ProjectIdentity.getProjectAccount(factory.activity.context), "titles_font");
        ((TextView) view).setTypeface(typeFace);

        // menu_text_color, when set, must be a string Color.parseColor accepts, such as "#RRGGBB";
        // otherwise this throws.
        String menuTextColor = AppResources.getProperty(ProjectIdentity.getProjectAccount(factory.activity.context),
                factory.activity.context, "menu_text_color");
        if (menuTextColor != null) {
            ((TextView) view).setTextColor(Color.parseColor(menuTextColor));
        }
    }
}
