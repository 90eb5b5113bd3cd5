/*
 * Stand-in for the path-drawing library com.martin.pdmaster (not served here): told when the
 * drawing animation of a PathDrawingView starts (true) and ends (false).
 */
package com.martin.pdmaster;

public interface DrawIngInterface {

    void DrawingLinsener(boolean isDrawing);
}
