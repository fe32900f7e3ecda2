/*
 * The launcher screen. It turns the gallery titles into list rows and, on a tap, starts the screen
 * at the same index of GALLERY_SCREENS through ActivityLauncher. Its overrides tell
 * MivorioActivity to use the gallery_list layout, keep the toolbar, skip the detail style and the
 * window colour, and report the screen as a menu. Up appears only when the first class named in
 * activity_000_classes resolves to a class other than this one.
 */
package com.mivorio.dev616791.app690798;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's first screen, the parent of every other: lists the galleries and opens each.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

    /**
     * Entry i here and entry i in GALLERY_SCREENS describe the same gallery; the tapped row's
     * position selects both, so the two arrays must stay in the same order and length.
     */
    private static final int[] GALLERY_TITLES = {
            R.string.Gallery110470_activity_title, R.string.Gallery110478_activity_title,
            R.string.Gallery110479_activity_title, R.string.Gallery110480_activity_title,
            R.string.Gallery110487_activity_title };

    /**
     * Gallery 110470 has no index screen, so it opens at its first photo.
     */
    private static final Class<?>[] GALLERY_SCREENS = {
            Gallery110470_Content.class, Gallery110478.class, Gallery110479.class,
            Gallery110480.class, Gallery110487.class };

    /**
     * Static because the checker keeps no state; every instance shares it.
     */
    private static ActivityParentChecker parentChecker = new ActivityParentChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        String[] titles = new String[GALLERY_TITLES.length];
        // The titles are copied in array order, so list position i is always GALLERY_TITLES index
        // i.
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView galleries = (ListView) findViewById(R.id.galleries);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only valid while the list holds exactly the titles built in onCreate; a row past the end
        // of GALLERY_SCREENS would throw.
        ActivityLauncher.launch(this, new Intent(this, GALLERY_SCREENS[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.gallery_list);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The first entry is both what isReachable compares against this class and what Up in
        // MivorioActivity starts.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Menu";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
}
