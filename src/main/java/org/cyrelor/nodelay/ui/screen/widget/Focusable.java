package org.cyrelor.nodelay.ui.screen.widget;

/**
 * Uniform activation hook for controls that can take keyboard focus.
 */
public interface Focusable {
    /**
     * Runs when the focused control is activated. Each implementation decides what that does.
     */
    void onActivate();
}
