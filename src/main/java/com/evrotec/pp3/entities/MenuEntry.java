/*
 * Data for one menu row: a title, an icon resource id, a subtitle that MenuAdapter can also read
 * as an icon source, and a badge that starts as "0" and hidden.
 */
package com.evrotec.pp3.entities;

public class MenuEntry {
	
	private String title;
	private String subtitle;
	private String badge = "0";
	private boolean badgeVisible = false;
    private int iconResId;

    /**
     * The no-argument form leaves the title and subtitle null and the icon id at 0.
     */
    public MenuEntry() {
    }

    public MenuEntry(String title, int resId, String type) {
    	this.subtitle = type;
        this.title = title;
        this.iconResId = resId;
    }

    public String getSubtitle() {
    	return this.subtitle;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public int getIconResId() {
        return this.iconResId;
    }
    
    public String getBadge() {
    	return this.badge;
    }
    
    public boolean isBadgeVisible() {
    	return this.badgeVisible;
    }

}
