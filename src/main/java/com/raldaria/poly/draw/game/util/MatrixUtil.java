/*
 * Sets up a Matrix that centres content of a given width and height in a view and scales it to
 * fit, and reads single entries of a matrix.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.Matrix;

public class MatrixUtil {
    private static float[] matrixValues = new float[9];

    public static void fitToView(Matrix m, float[] bounds, float vw, float vh) {
        m.setTranslate((vw - bounds[0]) / 2, (vh - bounds[1]) / 2);
        float fitScale = computeFitScale(vw, vh, bounds[0], bounds[1]);
        // Scaling about the view centre keeps the content centred after the translate, e.g. a
        // 1000x500 view and 500x500 content give scale 1.
        m.postScale(fitScale, fitScale, vw / 2, vh / 2);
    }

    public static float computeFitScale(float vw, float vh, float cw, float ch) {
        return Math.min(vw / cw, vh / ch);
    }

    public static float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }
}
