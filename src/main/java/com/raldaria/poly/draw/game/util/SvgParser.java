/*
 * Builds drawable polygons from JSON text and reads a width and height pair from JSON. Each
 * polygon's points are mapped through the given Matrix before the polygon derives its center,
 * path, segments and edges, so all of that geometry is in the matrix's target coordinates.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.Matrix;

import com.raldaria.poly.draw.game.model.DrawablePolygon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SvgParser {

    public static Map<Integer, DrawablePolygon> parsePolygons(String string, Matrix matrix) {
        Map<Integer, DrawablePolygon> drawablePolygons = null;
        try {
            // The map is created before parsing, so a JSONException returns the polygons read
            // before the bad entry rather than null.
            drawablePolygons = new HashMap<>();
            JSONArray containerArr = new JSONArray(string);
            for (int i = 0; i < containerArr.length(); i++) {
                String tmpStr = containerArr.getString(i);
                // Each outer element is itself a JSON array whose first item is the color int and
                // whose second is a flat array of alternating x and y coordinates.
                JSONArray tmpArr = new JSONArray(tmpStr);
                int index = 0;
                DrawablePolygon poly;
                JSONArray pointsJSONArr;
                float[] points;

                poly = new DrawablePolygon();
                // Index and map key are both the map size before insertion, so polygons are
                // numbered 0, 1, 2 in input order.
                poly.setIndex(drawablePolygons.size());
                poly.setColor(tmpArr.getInt(index));
                index++;
                pointsJSONArr = new JSONArray(tmpArr.getString(index));
                points = new float[pointsJSONArr.length()];
                for (int k = 0; k < pointsJSONArr.length(); k++) {
                    // A coordinate may be a whole number such as 5 or have a decimal part.
                    points[k] = (float) pointsJSONArr.getDouble(k);
                }
                matrix.mapPoints(points);
                poly.setPoints(points);
                poly.computeCenter(points);
                poly.buildPath(points);
                poly.buildSegments(points);
                poly.buildEdges(points);
                drawablePolygons.put(drawablePolygons.size(), poly);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drawablePolygons;
    }

    public static float[] parsePoint(String svgSize, float dw, float dh){
        float[] size = new float[]{dw, dh};
        JSONArray sizeArr = null;
        try {
            sizeArr = new JSONArray(svgSize);
            float width = (float) sizeArr.getDouble(0);
            float height = (float) sizeArr.getDouble(1);
            // These are assigned only after both reads succeed, so a bad or short array leaves dw
            // and dh in place.
            size[0] = width;
            size[1] = height;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

}
