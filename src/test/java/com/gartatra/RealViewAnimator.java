package com.gartatra;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix, not app code: Robolectric's own ShadowViewAnimator keeps a separate displayed-child
 * index that addView/removeAllViews never move or clamp, so ViewAnimator.addView(child, 0) hides
 * the only child (GONE) and getCurrentView() gives null. This shadow implements nothing, so
 * ViewAnimator's real code runs (as on a device).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
