package com.xh.subject.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Tells how far a report header has collapsed (offset of its total scroll range) and when it
 * becomes fully expanded, fully collapsed or in between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        int distance = Math.abs(verticalOffset);
        if (range > 0) {
            onOffsetChanged(distance, range);
        }
        State state;
        if (distance == 0) {
            state = State.EXPANDED;
        } else if (distance >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    /**
     * distance scrolled of allRanges (both positive).
     */
    public abstract void onOffsetChanged(int distance, int allRanges);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
