// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting) for this project: the library is
// served by no registry, so this small replacement is written from the app's calls only.
// ComponentBase: what axes, legend and description share: an enabled flag and a text size.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 0f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Text size in pixels; 0 lets the chart pick one. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
