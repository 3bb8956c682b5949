// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting) for this project: the library is
// served by no registry, so this small replacement is written from the app's calls only.
// Legend: the chart's legend; the stand-in chart draws none, it only keeps the enabled flag.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
