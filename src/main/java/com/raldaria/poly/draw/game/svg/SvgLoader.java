/*
 * Reads encrypted SVG files and turns their polygon and polyline elements into DrawablePolygons
 * keyed by order of appearance. Each file passes through FileUtil.decryptToStream before an
 * XmlPullParser walks its events. A style element's text is parsed into a class-to-colour map, and
 * shapes are read only once such a map exists. Point pairs go through a Matrix: loadScaled builds
 * it from the svg viewBox, and loadTransformed takes it from the caller. readViewBox only reports
 * the viewBox size, from assets or from a file.
 */
package com.raldaria.poly.draw.game.svg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Xml;

import com.raldaria.poly.draw.game.util.FileUtil;
import com.raldaria.poly.draw.game.util.GameLogger;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.model.DrawablePolygon;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class SvgLoader {
    // Points are scaled so that the viewBox fits targetW x targetH; Float.MIN_VALUE leaves them unscaled
    public static Map<Integer, DrawablePolygon> loadScaled(String path, final float targetW, final float targetH) throws Exception {
        InputStream inputStream = FileUtil.decryptToStream(new FileInputStream(new File(path)));
        try {
            Map<Integer, DrawablePolygon> polyMap = new HashMap<>();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            Map<String, Integer> colorStrMap = null;
            // Starts as identity and is set from the svg element's viewBox, so shapes parsed
            // earlier keep raw coordinates. All shapes keep raw coordinates when the viewBox is
            // missing or has fewer than four numbers.
            Matrix matrix = new Matrix();
            int pos = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A later style element replaces the colour map instead of adding to it;
                        // next() moves past the start tag so its text can be read.
                        if ("style".equals(xmlPullParser.getName().toLowerCase())) {
                            if (xmlPullParser.next() == XmlPullParser.TEXT) {
                                String text = xmlPullParser.getText();
                                colorStrMap = parseStyles(text);
                            }
                        } else if ("polygon".equals(xmlPullParser.getName().toLowerCase()) || "polyline".equals(xmlPullParser.getName().toLowerCase())) {
                            // Shapes met before any style element are skipped entirely and take no
                            // key.
                            if (colorStrMap != null) {
                                String pointsStr = xmlPullParser.getAttributeValue(null, "points");
                                float[] floats = parsePoints(matrix, pointsStr);
                                // parsePoints returns null only for an absent or empty points
                                // attribute; whitespace-only input gives an empty array, which
                                // still becomes a polygon.
                                if (floats != null) {
                                    DrawablePolygon drawablePolygon;
                                    String className = xmlPullParser.getAttributeValue(null, "class");
                                    if (TextUtils.isEmpty(className)) {
                                        drawablePolygon = createPolygon(pos, Color.BLACK, floats);
                                    } else {
                                        // The first of its classes that the style defines gives the
                                        // colour; with none, the polygon is black.
                                        Integer colorInt = null;
                                        for (String name : className.trim().split("\\s+")) if (colorInt == null) colorInt = colorStrMap.get(name);
                                        drawablePolygon = createPolygon(pos, colorInt != null ? colorInt : Color.BLACK, floats);
                                    }
                                    // polyMap.size() and pos are equal here, so keys run 0, 1, 2
                                    // and each key matches the index stored in its polygon.
                                    polyMap.put(polyMap.size(),drawablePolygon);
                                    pos++;
                                }
                            }
                        } else if (targetW != Float.MIN_VALUE && targetH != Float.MIN_VALUE) {
                            if ("svg".equals(xmlPullParser.getName().toLowerCase())) {
                                String viewBox = xmlPullParser.getAttributeValue(null, "viewBox");
                                float[] viewBoxs = parseViewBox(viewBox);
                                if (viewBoxs != null) {
                                    // fitToView rewrites the shared matrix, which parsePoints then
                                    // applies to every later shape.
                                    MatrixUtil.fitToView(matrix, viewBoxs, targetW, targetH);
                                }
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return polyMap;
        } finally {
            inputStream.close();
        }
    }

    /**
     * Makes the same walk as loadScaled but with no viewBox step. The caller's matrix is applied
     * unchanged to every point pair, and the class attribute is looked up whole as one key, so "a
     * b" matches only a style class with exactly that name.
     */
    public static Map<Integer, DrawablePolygon> loadTransformed(String path, Matrix matrix)  throws Exception {
        InputStream inputStream = FileUtil.decryptToStream(new FileInputStream(new File(path)));

        try {
            Map<Integer, DrawablePolygon> polyMap = new HashMap<>();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            Map<String, Integer> colorStrMap = null;
            int pos = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("style".equals(xmlPullParser.getName().toLowerCase())) {
                            if (xmlPullParser.next() == XmlPullParser.TEXT) {
                                String text = xmlPullParser.getText();
                                colorStrMap = parseStyles(text);
                            }
                        } else if ("polygon".equals(xmlPullParser.getName().toLowerCase()) || "polyline".equals(xmlPullParser.getName().toLowerCase())) {
                            if (colorStrMap != null) {
                                String pointsStr = xmlPullParser.getAttributeValue(null, "points");
                                float[] floats = parsePoints(matrix, pointsStr);
                                if (floats != null) {
                                    DrawablePolygon drawablePolygon;
                                    String className = xmlPullParser.getAttributeValue(null, "class");
                                    if (TextUtils.isEmpty(className)) {
                                        drawablePolygon = createPolygon(pos, Color.BLACK, floats);
                                    } else {
                                        int colorInt = colorStrMap.get(className);
                                        drawablePolygon = createPolygon(pos, colorInt, floats);
                                    }
                                    polyMap.put(polyMap.size(),drawablePolygon);
                                    pos++;
                                }
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return polyMap;
        } finally {
            inputStream.close();
        }
    }

    // Returns {width, height} of the viewBox, or null
    private static float[] parseViewBox(String viewBox) {
        if (!TextUtils.isEmpty(viewBox)) {
            // Splits on single spaces and skips empty tokens, so repeated spaces are tolerated; a
            // non-numeric token makes Float.valueOf throw NumberFormatException to the caller.
            String[] viewBoxStrs = viewBox.split(" ");
            List<Float> viewBoxFloatList = new ArrayList<>(viewBoxStrs.length);
            for (String viewBoxStr : viewBoxStrs) {
                if (!TextUtils.isEmpty(viewBoxStr)) {
                    viewBoxFloatList.add(Float.valueOf(viewBoxStr.trim()));
                }
            }
            // Needs four numbers, origin then size; "0 0 800 600" gives {800, 600}.
            if (viewBoxFloatList.size() > 3) {
                float x2 = viewBoxFloatList.get(2);
                float y2 = viewBoxFloatList.get(3);
                return new float[]{x2, y2};
            }
        }
        return null;
    }

    /**
     * Fills the polygon from the same point array, and buildPath must run before getPath is
     * checked. An empty path is only logged with its position, and the polygon is still returned.
     */
    private static DrawablePolygon createPolygon(int position, int color, float[] points) {
        DrawablePolygon drawablePolygon = new DrawablePolygon();
        drawablePolygon.setColor(color);
        drawablePolygon.setPoints(points);
        drawablePolygon.buildEdges(points);
        drawablePolygon.setIndex(position);
        drawablePolygon.computeCenter(points);
        drawablePolygon.buildPath(points);
        drawablePolygon.buildSegments(points);
        if (drawablePolygon.getPath().isEmpty()) {
            GameLogger.log(String.valueOf(position));
        }
        return drawablePolygon;
    }

    /**
     * Commas become spaces, so "10,20 30,40" and "10 20 30 40" both give the pairs (10,20) and
     * (30,40). Each finished pair is mapped through the matrix in place in temp and then copied
     * out, so temp can be reused. A trailing unpaired number is read but never added.
     */
    private static float[] parsePoints(Matrix matrix, String pointsStr) {
        if (!TextUtils.isEmpty(pointsStr)) {
            List<Float> floatList = new ArrayList<>();
            pointsStr = pointsStr.replace(",", " ");
            String[] strs = pointsStr.split(" ");
            float[] temp = new float[2];
            int pos = 0;
            for (String pointStr : strs) {
                if (!TextUtils.isEmpty(pointStr.trim())) {
                    // A non-numeric token throws NumberFormatException out of the loader.
                    temp[pos] = Float.valueOf(pointStr.trim());
                    if (pos == 0) {
                        pos++;
                    } else if (pos == 1){
                        pos = 0;
                        matrix.mapPoints(temp);
                        floatList.add(temp[0]);
                        floatList.add(temp[1]);
                    }
                }
            }
            // Copies the boxed list into the primitive array the polygon methods take; its length
            // is always even, because values are added in pairs.
            float[] floats = new float[floatList.size()];
            for (int i = 0; i < floats.length; i++) {
                floats[i] = floatList.get(i);
            }
            return floats;
        }
        return null;
    }

    /**
     * Splits the stylesheet on dots: ".st0{fill:#f00}.st1{fill:#00ff00}" gives st0 with "#f00"
     * widened to "#ff0000", and st1 with "#00ff00" parsed as it is. The key is the text before "{"
     * with any space before the brace kept, and the colour is the first hex run in the rule,
     * whatever property holds it. A repeated class name overwrites the earlier entry.
     */
    private static Map<String, Integer> parseStyles(String text) {
        Map<String, Integer> colorStrMap = new HashMap<>();
        String[] classContents = text.split("\\.");
        for (String classContent : classContents) {
            String colorStr = null;
            try {
                colorStr = classContent.trim();
                if (!TextUtils.isEmpty(colorStr)) {
                    if (colorStr.contains("{")) {
                        String colorName = colorStr.substring(0, colorStr.indexOf("{"));
                        // Accepts 3 to 8 hex digits; "#f00" stands for "#ff0000". Lengths parseColor
                        // rejects throw and are logged, skipping that class.
                        Pattern pattern = Pattern.compile("#[0-9a-fA-F]{3,8}");
                        Matcher matcher = pattern.matcher(colorStr);
                        if (matcher.find()) {
                            String hex = matcher.group(0).trim();
                            if (hex.length() == 4) hex = hex.replaceAll("([0-9a-fA-F])", "$1$1");
                            colorStrMap.put(colorName, Color.parseColor(hex));
                        }
                    }
                }
            } catch (Exception e) {
                GameLogger.log("colorStr",colorStr,e.getMessage());
            }
        }
        return colorStrMap;
    }

    /**
     * Opens the file from assets when isAssets is true, otherwise from the file system, then
     * decrypts it. It returns {width, height} from the first svg element with a usable viewBox and
     * tries later svg elements if one lacks it; null means none was found. The variable is
     * reassigned to the decrypted stream, so that is the stream closed in finally.
     */
    public static float[] readViewBox(Context context, boolean isAssets, String path) throws Exception {
        InputStream inputStream = null;
        try {
            if (isAssets) {
                inputStream = context.getAssets().open(path);
            } else {
                inputStream = new FileInputStream(new File(path));
            }
            inputStream = FileUtil.decryptToStream(inputStream);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("svg".equals(xmlPullParser.getName().toLowerCase())) {
                            String viewBox = xmlPullParser.getAttributeValue(null, "viewBox");
                            float[] floats = parseViewBox(viewBox);
                            if (floats != null) {
                                return floats;
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return null;
    }

}
