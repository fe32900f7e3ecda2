/*
 * A GridLayoutManager that fits its span count to the RecyclerView's real width. columns holds the
 * requested count. On attach, computeSpanCount picks a count whose column width comes close to the
 * reference width divided by that count. If the view has no width yet, a one-shot global layout
 * listener repeats the computation after layout. The view is held weakly and cleared on detach.
 */
package com.mivorio.dev616791.app690798;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int columns;
    protected WeakReference<RecyclerView> recyclerRef;

    public ColumnGridLayoutManager(Context context, int columns) {
        super(context, columns);
        recyclerRef = new WeakReference<>(null);
    }

    /**
     * Returns the requested count unchanged when detached, when the width is not known yet, or
     * when adaptive columns are off.
     */
    protected final int computeSpanCount(int columns) {
        RecyclerView recyclerView = recyclerRef.get();

        if (null == recyclerView) {
            return columns;
        }

        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new RelayoutListener(recyclerView));
            return columns;
        }

        final Context context = recyclerView.getContext();

        if (ScreenUtils.useAdaptiveColumns(context)) {
            final int recyclerViewWidth = recyclerView.getWidth();
            final int screenWidth = ScreenUtils.getReferenceWidth(context);
            // Worked example: a reference width of 1080 and 3 columns want 360 px each. On a 1600
            // px view, 3 gives diff 173, 4 gives 40, 5 gives 40 (no better, so 4 stays), and 6
            // gives 94, which ends the loop with 4.
            final int desiredColumnWidth = screenWidth / columns;

            int closestDiff = Integer.MAX_VALUE, prevDiff = Integer.MAX_VALUE;
            int result = columns;

            // try up to 9 column counts, stopping once the column width drifts away from the desired one
            for (int runs = 0; runs < 9; runs++) {
                // Candidates start at the requested count and only grow, so the result is never
                // fewer columns than requested.
                int tryColumns = columns + runs;
                int diff = Math.abs((recyclerViewWidth / tryColumns) - desiredColumnWidth);

                if (diff < closestDiff) {
                    closestDiff = diff;
                    result = tryColumns;
                }
                else if (diff > prevDiff) {
                    break;
                }

                prevDiff = diff;
            }

            return result;
        }

        return columns;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<>(recyclerView);
        super.setSpanCount(computeSpanCount(columns));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Once cleared, computeSpanCount returns the requested count until the next attach.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Stores the requested count, so each recompute starts from it. Computed counts are applied
        // through super.setSpanCount and leave it unchanged.
        columns = spanCount;
    }

    protected final class RelayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Holds the view strongly until the listener fires and removes itself.
         */
        private RecyclerView recyclerView;

        public RelayoutListener(RecyclerView rcv) {
            recyclerView = rcv;
        }

        @Override
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener only exists from API 16, so older versions use the
            // deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // If the width is still 0, computeSpanCount registers a fresh listener, so the retry
            // repeats until the view is laid out.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(columns));
        }
    }
}
