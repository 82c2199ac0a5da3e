/*
 * Runs on the UI thread after a page of beans has been appended to the owner's items. It disables
 * the list and then, unless a search is active, either binds an adapter or asks the owner to
 * refresh, and notifies the adapter. With no items it shows the shared empty-list toast instead.
 */
package com.evlalix.ui;

class BeanLoadUiRunnable implements Runnable {
    final DynamicBeanLoadTask task;

    BeanLoadUiRunnable(DynamicBeanLoadTask dynamicBeanLoadTask) {
        task = dynamicBeanLoadTask;
    }

    
    @Override
    public void run() {
        if (task.owner.listView != null) {
            task.owner.listView.setEnabled(false);
        }
        if (!task.owner.searching) {
            if (task.owner.items != null && task.owner.items.size() > 0) {
                if (task.owner.listView != null) {
                    // "static/dynamic" screens rebind the adapter every time. Other types rebind
                    // only while the loading flag set by fetchBeans is still on, and clear it here
                    // so the scroll listener can request the next page.
                    if ("static/dynamic".equals(task.owner.screenType)) {
                        task.setupAdapter();
                    } else {
                        if (task.owner.loading) {
                            task.owner.loading = false;
                            task.setupAdapter();
                        } else {
                            task.owner.runRefresh(true);
                        }
                    }
                }
                if (GenericListFragment.emptyToast != null) {
                    GenericListFragment.emptyToast.cancel();
                }
                task.owner.adapter.notifyDataSetChanged();
            } else {
                if (GenericListFragment.emptyToast != null) {
                    GenericListFragment.emptyToast.show();
                }
            }
        }
    }
}
