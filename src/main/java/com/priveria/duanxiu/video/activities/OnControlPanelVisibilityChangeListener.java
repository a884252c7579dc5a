package com.priveria.duanxiu.video.activities;

/**
 * Interface definition for a callback to be invoked when the
 * control panel is shown or hidden
 */
public interface OnControlPanelVisibilityChangeListener {
    /**
     * Indicates that the control panel's visibility has changed.
     * @param visible the new visibility of the control panel.
     */
    void change(boolean visible);
}
