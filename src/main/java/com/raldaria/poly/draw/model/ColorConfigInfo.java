/*
 * Holds palette definitions: each Color entry lists color strings and its backgrounds, each with a
 * type and head, foot and color strings.
 */
package com.raldaria.poly.draw.model;

import java.util.ArrayList;
import java.util.List;

public class ColorConfigInfo {

    public int version = 1;
    private List<Color> colorList = new ArrayList<>();

    public List<Color> values() {
        return colorList;
    }

    public void add(Color color) {
        colorList.add(color);
    }

    /**
     * Inner rather than static, so each instance needs an enclosing ColorConfigInfo.
     */
    public class Color {

        public int id;
        public int bgSize;
        public int colorSize;
        public String[] colors;
        public List<Background> backgrounds = new ArrayList<>();
    }

    public class Background {

        public int type;
        public String head;
        public String foot;
        public String color;
    }
}
