// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting) for this project: the library is
// served by no registry, so this small replacement is written from the app's calls only.
// YAxis: a value axis; the stand-in chart only keeps its settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceBottom = 10f;

    /** Extra room below the smallest value, in percent of the range. Stored only. */
    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
