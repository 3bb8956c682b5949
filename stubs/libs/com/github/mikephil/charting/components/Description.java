// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting) for this project: the library is
// served by no registry, so this small replacement is written from the app's calls only.
// Description: a caption text drawn in the chart's bottom right corner when enabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
