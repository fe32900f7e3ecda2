/*
 * Sizes an ImageView from its drawable's intrinsic proportions, with one or both dimensions
 * following the other. The constructor reads the follow flags, an optional ancestor id and two
 * ratios from XML attributes into final fields. onMeasure first shrinks the content space to that
 * ancestor's size scaled by the ratios. It then turns the drawable's aspect ratio into EXACTLY
 * measure specs for ImageView.onMeasure, or passes the incoming specs through when no rule
 * applies.
 */
package com.mivorio.dev616791.app690798;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean heightFollowsWidth;
    private final boolean widthFollowsHeight;
    /**
     * Ratios scale the reference ancestor's width and height; both default to 1.0, and when both
     * stay at 1.0 the ancestor is never looked up.
     */
    private final double widthRatio;
    private final double heightRatio;
    private final int referenceViewId;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // A reference view id of -1 means none.
        TypedArray arr = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyle, 0);
        // The flags: bit 1 = height follows width, bit 2 = width follows height
        heightFollowsWidth = (arr.getInt(R.styleable.AspectRatioImageView_followFlags, 0) & 1) == 1;
        widthFollowsHeight = (arr.getInt(R.styleable.AspectRatioImageView_followFlags, 0) & 2) == 2;

        // getResourceId returns the -1 default when the attribute is absent, which turns the
        // ancestor lookup off.
        referenceViewId = arr.getResourceId(R.styleable.AspectRatioImageView_referenceView, -1);
        widthRatio = arr.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = arr.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // Recycling must come after every read, because the TypedArray can't be used once
        // recycled.
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Content space is the spec size minus padding, taken whatever the spec's mode is.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;
        if (referenceViewId != -1 && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {
            // The walk stops at the window's root, whose parent is not a View.
            ViewParent parent = getParent();
            while (parent instanceof View) {
                View parentView = (View) parent;
                if (parentView.getId() == referenceViewId) {
                    ViewGroup.LayoutParams lp = parentView.getLayoutParams();
                    if (lp != null) {
                        // A positive layout width is a fixed pixel size and is used directly,
                        // otherwise the ancestor's last measured width is used; the ratio applies
                        // before padding is removed, so a width of 1000 with ratio 0.5 and padding
                        // 20 gives 480.
                        double parentWidth = (lp.width > 0 ? lp.width : parentView.getMeasuredWidth()) * widthRatio - paddingWidth;
                        double parentHeight = (lp.height > 0 ? lp.height * heightRatio: parentView.getMeasuredHeight() * heightRatio) - paddingHeight;
                        // The ancestor can only shrink the space, and a result of zero or less is
                        // ignored.
                        if (parentWidth > 0 && maxWidth > parentWidth) {
                            maxWidth = parentWidth;
                        }
                        if (parentHeight > 0 && maxHeight > parentHeight) {
                            maxHeight = parentHeight;
                        }
                    }
                    // Only the nearest ancestor with the id counts; the walk ends there even when
                    // it has no layout params.
                    break;
                }
                parent = parentView.getParent();
            }
        }
        Drawable d = getDrawable();
        if (d != null) {
            // With both flags set, the drawable is fitted inside the space by the smaller scale: a
            // 200x100 drawable in 300x300 has scales 1.5 and 3, so 1.5 gives 300x150 plus padding.
            if (heightFollowsWidth && widthFollowsHeight) {
                double iw = d.getIntrinsicWidth(), ih = d.getIntrinsicHeight();
                // A drawable with no intrinsic size reports -1, so this falls back to the plain
                // measure instead of dividing by it.
                if (iw > 0 && ih > 0) {
                    double widthScale = Math.abs(maxWidth / iw);
                    double heightScale = Math.abs(maxHeight / ih);
                    double scale = Math.min(widthScale, heightScale);
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (iw * scale + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (ih * scale + 0.5) + paddingHeight, MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (heightFollowsWidth) {
                double iw = d.getIntrinsicWidth();
                if (iw > 0) {
                    // The width spec is kept and the height is derived from it: with a content
                    // width of 400 and a 200x100 drawable, the height is 200 plus vertical
                    // padding.
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int)(maxWidth * d.getIntrinsicHeight() / iw + 0.5) + paddingHeight, MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (widthFollowsHeight) {
                double ih = d.getIntrinsicHeight();
                if (ih > 0) {
                    // Mirrors the case above, deriving width from the content height and keeping
                    // the height spec.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int)(maxHeight * d.getIntrinsicWidth() / ih + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                            heightMeasureSpec
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
