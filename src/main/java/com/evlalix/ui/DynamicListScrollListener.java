/*
 * Drives paging. When the last row is visible, no load is running, no search is active and the
 * server reported more records than one page holds, it sets loading and starts a
 * DynamicBeanLoadTask for the next page.
 */
package com.evlalix.ui;

import android.widget.AbsListView;

import com.evrotec.pp3.entities.ProBean;

class DynamicListScrollListener implements AbsListView.OnScrollListener {
    final GenericListFragment owner;

    DynamicListScrollListener(GenericListFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the first visible row in a static field of ProBean, shared by all lists.
        ProBean.currentPosition = firstVisibleItem;

        // Reached the end of the list: load the next page
        if (firstVisibleItem + visibleItemCount == totalItemCount && !owner.loading && owner.pendingCount > GenericListFragment.maxPerRequest && !owner.searching) {
            owner.loading = true;
            // For example, offset 40 with maxPerRequest 20 gives page 2. The request URL must
            // contain the literal "page=0" for the page number to be substituted.
            owner.pageCount = owner.offset / GenericListFragment.maxPerRequest;

            if (owner.requestUrl != null && !owner.firstLoad) {
                new DynamicBeanLoadTask(owner).execute(new String[]{owner.requestUrl.replace("page=0", "page=" + owner.pageCount)});
            }
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        owner.paging = true;
    }
}
