/*
 * Builds one pager page from its arguments: title, caption, caption visibility and the asset path
 * of its photo. The photo comes from ImageLoader, either at once from the cache or later through
 * an ImageLoadCallback that the view's tag matches to this path. The arguments hold the lasting
 * state: setCaptionVisible writes its flag into them, so a view created later and a fragment
 * restored by the FragmentManager both read the current value. The ImageLoader field is set only
 * by newInstance and is not saved, which is why onCreateView can find it null.
 */
package com.mivorio.dev616791.app690798;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, onCreateView and setCaptionVisible; renaming one would
     * break pages restored from saved state.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Null for a page that the pager recreated from saved state: it then asks for the app's loader.
     */
    private ImageLoader imageLoader;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Kept outside the arguments, so it lasts only as long as this fragment object.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Read on every view creation, so a page rebuilt after being scrolled away shows the flag
        // last set by setCaptionVisible.
        view.findViewById(R.id.caption_panel).setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Registered on the photo alone, so a long press on the caption opens no context menu.
        registerForContextMenu(photo);
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        // The tag is set before loadDrawable, so the callback finds this path on the view whenever
        // it runs.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit clears the tag, just as the callback does, so a load for this path that
            // is still pending cannot set the image again.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading when animate is set. A page whose view is not
     * made yet shows the new state once it is.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the view check, so the flag is kept even when there is no view yet.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        if (panel == null) {
            return;
        }
        // The fade runs only on a real change; for example, visible=true on a panel that is
        // already visible starts no animation.
        if (animate && visible != (panel.getVisibility() == View.VISIBLE)) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The duration is the platform's short animation time.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            panel.startAnimation(fade);
        }
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
