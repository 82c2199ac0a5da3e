/*
 * Inflater factory that intercepts only action menu item views. It builds each one normally and
 * posts a MenuItemTextStyler to restyle it after inflation. For every other name it returns null,
 * leaving creation to the inflater's default.
 */
package com.evlalix.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

class MenuItemViewFactory implements LayoutInflater.Factory {

    final DynamicSliderActivity activity;

    MenuItemViewFactory(DynamicSliderActivity dynamicSliderActivity) {
        this.activity = dynamicSliderActivity;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
            try {
                // Ask our inflater to create the view
                LayoutInflater inflater = LayoutInflater.from(context);
                // A null prefix is passed because the intercepted name is already fully qualified.
                View view = inflater.createView(name, null, attrs);
                // The Handler binds to the inflating thread's Looper, so styling runs on that
                // thread after onCreateView returns.
                Handler handler = new Handler();
                handler.post(new MenuItemTextStyler(this, view));

                return view;

            } catch (InflateException e) {
            } catch (ClassNotFoundException e) {
            }
        }

        // Reached for other names and when creation threw; null lets the inflater create the view
        // itself.
        return null;
    }
}
