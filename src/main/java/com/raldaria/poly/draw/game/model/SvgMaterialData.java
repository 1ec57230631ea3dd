/*
 * Serializable container for a parsed picture: point arrays with a color per shape, a list of
 * float arrays and a box size.
 */
package com.raldaria.poly.draw.game.model;

import java.io.Serializable;
import java.util.List;

public class SvgMaterialData implements Serializable, Cloneable {

    public List<SvgDbData> svgDbData;

    public List<float[]> drawList;

    public float[] boxSize;


    public static class SvgDbData implements Serializable, Cloneable {

        public float[] points;

        public int color;
    }
}
