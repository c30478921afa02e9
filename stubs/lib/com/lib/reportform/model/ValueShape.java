// Stand-in for the report-chart library's ValueShape: how the points of a line are drawn.
package com.lib.reportform.model;

public enum ValueShape {
    CIRCLE, SQUARE, DIAMOND
}
