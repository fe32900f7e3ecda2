/*
 * Checks single views outside their screens. ColumnGridLayoutManager's column count must track the
 * list's width after layout. AspectRatioImageView must measure from its drawable's width-to-height
 * ratio, with an optional width cap taken from a reference ancestor. DetachingRecyclerView must
 * drop its adapter when detached, and an AudioItem must survive a parcel round trip.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest extends AppTestSupport {

    /**
     * At mdpi one dp is one pixel, so the 720dp landscape screen gives the list 720 px of width.
     */
    @Test
    @Config(qualifiers = "w720dp-h360dp-land-mdpi")
    public void columnsFollowTheListWidthOnceItIsLaidOut() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager columns = new ColumnGridLayoutManager(activity, 2);
        list.setLayoutManager(columns);
        activity.setContentView(list);
        assertEquals("kept before the first layout", 2, columns.getSpanCount());

        shadowOf(Looper.getMainLooper()).idle();
        // The reference width, the portrait width, is 360, so 2 columns are 180 wide: 4 fill 720.
        assertEquals(720, list.getWidth());
        assertEquals(4, columns.getSpanCount());

        // Detached and attached again, the list keeps its count.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, columns.getSpanCount());
    }

    /**
     * followFlags is always set; widthRatio and referenceView are set only when a reference is
     * given. The GradientDrawable's setSize gives it that intrinsic width and height, which is the
     * ratio the view measures from.
     */
    private static AspectRatioImageView photo(String flags, String widthRatio, String referenceView, int width, int height) {
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.followFlags, flags);
        if (referenceView != null) {
            attributes.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.referenceView, referenceView);
        }
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes.build());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        view.setImageDrawable(drawable);
        return view;
    }

    @Test
    public void aPhotoMeasuresToItsDrawablesAspectRatioAndCapsAtItsReference() {
        int atMost1000 = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);

        AspectRatioImageView heightFollows = photo("heightFollowsWidth", null, null, 400, 300);
        // 400x300 is 4:3, so an exact width of 200 gives a height of 200 * 300 / 400 = 150.
        heightFollows.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), atMost1000);
        assertEquals(200, heightFollows.getMeasuredWidth());
        assertEquals(150, heightFollows.getMeasuredHeight());

        AspectRatioImageView widthFollows = photo("widthFollowsHeight", null, null, 400, 300);
        // Here the exact height of 150 sets the width: 150 * 400 / 300 = 200.
        widthFollows.measure(atMost1000, MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
        assertEquals(200, widthFollows.getMeasuredWidth());
        assertEquals(150, widthFollows.getMeasuredHeight());

        AspectRatioImageView both = photo("heightFollowsWidth|widthFollowsHeight", null, null, 600, 400);
        // With both flags, a 600x400 photo allowed at most 300 by 400 takes the full 300 of width,
        // and its height of 300 * 400 / 600 = 200 fits within the 400.
        both.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        // A 600-wide reference at ratio 0.5, less 20 of padding, caps the width at 280.
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.setId(R.id.photo_frame);
        // The frame is never measured, so its 600 exists only in these layout params; the cap of
        // 300 below shows the view reads the width from there.
        frame.setLayoutParams(new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        AspectRatioImageView capped = photo("heightFollowsWidth|widthFollowsHeight", "0.5", "@id/photo_frame", 600, 400);
        capped.setPadding(10, 10, 10, 10);
        frame.addView(capped);
        capped.measure(atMost1000, atMost1000);
        // The 280 of content width gives 280 * 400 / 600, about 186.7, measured as 187; both sizes
        // then add 20 of padding, giving 300 and 207.
        assertEquals(300, capped.getMeasuredWidth());
        assertEquals(207, capped.getMeasuredHeight());

        // Shown in a window with no ancestor of that id, the photo is not capped.
        Activity activity = Robolectric.setupActivity(Activity.class);
        AspectRatioImageView uncapped = photo("heightFollowsWidth|widthFollowsHeight", "0.5", "@id/photo_frame", 600, 400);
        activity.setContentView(uncapped);
        uncapped.measure(atMost1000, atMost1000);
        // Without a cap, the width takes all 1000 allowed, and the height of 1000 * 400 / 600,
        // about 667, still fits under 1000.
        assertEquals(1000, uncapped.getMeasuredWidth());
    }

    @Test
    public void theIndexListDropsItsAdapterWhenDetached() {
        Gallery110478 index = open(Gallery110478.class);
        DetachingRecyclerView list = (DetachingRecyclerView) index.findViewById(R.id.recycler);
        assertNotNull(list.getAdapter());
        ((ViewGroup) list.getParent()).removeView(list);
        // The removal above detaches the list from the window, which is what must clear its
        // adapter.
        assertNull(list.getAdapter());
    }

    @Test
    public void anAudioItemReadsBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        // createFromParcel reads the still empty parcel, where reads give default values, so the
        // item is built from those; writeParcelable then stores it along with its class name.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.setDataPosition(0);
        // The class loader lets readParcelable find AudioItem's CREATOR from the stored class
        // name.
        Object read = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertTrue(read instanceof AudioItem);
        parcel.recycle();
    }
}
