/*
 * Handles a tap on a bean row. It copies the bean's extras for each visited key into owner.params,
 * which fetchBeans later substitutes into the ${key} placeholders of the next request URL. On
 * "parent/child" screens it then asks the owner to navigate to the bean's code. Other screens open
 * the detail activity with the bean's attributes, screen data and media URLs.
 */
package com.evlalix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotec.pp3.entities.ProBean;

import java.util.LinkedHashMap;

class DynamicItemClickListener implements AdapterView.OnItemClickListener {
    final GenericListFragment owner;

    DynamicItemClickListener(GenericListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView a, View v, int position, long id) {
        // A position with no item is ignored.
        if (a.getItemAtPosition(position) != null) {
            LinkedHashMap<String, String> beanMap = (LinkedHashMap<String, String>) ((ProBean) a.getItemAtPosition(position)).getAttributes();
            String beanCode = ((ProBean) a.getItemAtPosition(position)).getBeanCode();
            if (owner.visited != null) {
                for (String key : owner.visited) {
                    // A missing extra stores null, which fetchBeans turns into an empty string in
                    // the URL.
                    owner.params.put(key, ((ProBean) a.getItemAtPosition(position)).getExtras().getString(key));
                }
            }

            if ("parent/child".equals(owner.screenType)) {
                owner.navigateLevel(((ProBean) a.getItemAtPosition(position)).getBeanCode(), true);
            } else {
                Intent intent = new Intent(owner.context, owner.getDetailClass());
                // The key order is sent as a separate array taken from the map's insertion order,
                // so the detail screen can list the attributes in that order.
                intent.putExtra("orderedKeys", beanMap.keySet().toArray(new String[]{}));
                intent.putExtra("bean", beanMap);
                intent.putExtra("beanType", owner.screenType);
                intent.putExtra("beanCode", owner.screenCode);
                intent.putExtra("title", owner.screenTitle);
                intent.putExtra("imageURL", ((ProBean) a.getItemAtPosition(position)).getImageUrl());
                intent.putExtra("videoURL", ((ProBean) a.getItemAtPosition(position)).getSubtitle());
                intent.putExtra("videoDefaultImage", ((ProBean) a.getItemAtPosition(position)).getIconUrl());
                owner.startActivity(intent);
            }
        }
    }
}
