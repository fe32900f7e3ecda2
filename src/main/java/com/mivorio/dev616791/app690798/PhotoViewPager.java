/*
 * A ViewPager whose only addition is the package-visible previousPageState field, where the detail
 * screens keep state between page changes; it adds no behaviour of its own.
 */
package com.mivorio.dev616791.app690798;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screens' photo pager. They clear previousPageState when a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    Object previousPageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
