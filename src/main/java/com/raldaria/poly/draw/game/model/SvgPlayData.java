/*
 * Serializable saved progress for one picture: view scale and offsets, a tip counter, integer key
 * lists, and points that each carry a key and fall coordinates. The fixed serialVersionUID keeps
 * the serialized form readable across builds. The video recorder replays mergeKeys as the filled
 * shapes.
 */
package com.raldaria.poly.draw.game.model;

import java.io.Serializable;
import java.util.List;

public class SvgPlayData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1000L;

    public float mScale = 1f;
    public float mOffsetX = 0f;
    public float mOffsetY = 0f;
    public int openTip = 0;

    public List<Integer> mergeKeys;
    public List<Integer> clueKey;
    public List<IllegalPoint> illegalPoints;

    public static class IllegalPoint implements Serializable, Cloneable {

        public int key;
        public float fallX;
        public float fallY;
    }
}
