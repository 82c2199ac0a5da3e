/*
 * Removes the list's single footer view, then marks the owner as searching, which stops
 * BeanLoadUiRunnable and the scroll listener from binding or requesting further pages.
 */
package com.evlalix.ui;

class FooterRemovalRunnable implements Runnable {
    final GenericListFragment owner;

    FooterRemovalRunnable(GenericListFragment owner, boolean forceRemove) {
        this.owner = owner;
        this.forceRemove = forceRemove;
    }

    private final boolean forceRemove;


    @Override
    public void run() {
        // With forceRemove the footer is removed only once paging has started or more records
        // remain than one page holds. Without it, the footer is removed whenever exactly one
        // footer is present.
        if (forceRemove) {
            if (owner.footerView != null && owner.listView != null && owner.listView.getFooterViewsCount() == 1 && (owner.paging || owner.pendingCount > GenericListFragment.maxPerRequest)) {
                owner.listView.removeFooterView(owner.footerView);
                owner.listView.invalidate();
            }
        } else {
            if (owner.footerView != null && owner.listView != null && owner.listView.getFooterViewsCount() == 1) {
                owner.listView.removeFooterView(owner.footerView);
                owner.listView.invalidate();
            }
        }
        owner.searching = true;
    }
}
