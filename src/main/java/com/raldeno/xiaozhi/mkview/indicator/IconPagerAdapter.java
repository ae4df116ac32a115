package com.raldeno.xiaozhi.mkview.indicator;

/**
 * An adapter interface that supplies an icon for each page.
 * This interface adds the {@link #getIconResId} method.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    /**
     * Return the number of views available.
     */
    int getCount();

}
