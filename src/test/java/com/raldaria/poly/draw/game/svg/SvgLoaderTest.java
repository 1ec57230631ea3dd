package com.raldaria.poly.draw.game.svg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;
import android.graphics.Matrix;

import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.raldaria.poly.draw.utils.GamePaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SvgLoaderTest {

    // Copied the way the splash screen copies a bundled puzzle.
    private static String copy(String name) {
        String path = GamePaths.getGameResDir() + name;
        FileUtil.saveStream(AppHelper.openAsset("mp5/" + name), path);
        return path;
    }

    /**
     * Labels are one-based, so region 0 shows "1". Centres are compared to within 0.01 px.
     */
    private static void assertRegion(DrawablePolygon p, int index, int color, float x, float y) {
        assertEquals(index, p.getIndex());
        assertEquals(String.valueOf(index + 1), p.getLabel());
        assertEquals(color, p.getColor());
        assertEquals(x, p.getCenter().x, 0.01f);
        assertEquals(y, p.getCenter().y, 0.01f);
    }

    @Test
    public void encryptedSvgPuzzleIsDecryptedIntoScaledColouredRegions() throws Exception {
        String path = copy("mountain.svg");
        // The viewBox comes back as width and height: 120 by 80.
        assertArrayEquals(new float[]{120, 80}, SvgLoader.readViewBox(null, false, path), 0);
        // viewBox 120x80 fitted into 240x160: scale 2
        Map<Integer, DrawablePolygon> map = SvgLoader.loadScaled(path, 240, 160);
        assertEquals(7, map.size());
        assertRegion(map.get(0), 0, Color.WHITE, 120, 36);
        assertRegion(map.get(6), 6, Color.parseColor("#1E88E5"), 180, 140);
        // An identity matrix keeps SVG units, so region 0 sits at half its scaled centre: (60, 18)
        // against (120, 36).
        Map<Integer, DrawablePolygon> plain = SvgLoader.loadTransformed(path, new Matrix());
        assertRegion(plain.get(0), 0, Color.WHITE, 60, 18);
    }

    @Test
    public void jsonPuzzleIsParsedIntoScaledColouredRegions() throws Exception {
        JSONObject o = new JSONObject(com.raldaria.poly.draw.game.util.FileUtil.readFileAsString(copy("kite.json")));
        // 500 by 500 is only what parsePoint returns when the text does not parse; here boxSize
        // parses to 100 by 100.
        float[] box = SvgParser.parsePoint(o.getString("boxSize"), 500, 500);
        assertArrayEquals(new float[]{100, 100}, box, 0);
        Matrix matrix = new Matrix();
        // A 100 by 100 box fitted into 200 by 200 doubles every coordinate.
        MatrixUtil.fitToView(matrix, box, 200, 200);
        Map<Integer, DrawablePolygon> map = SvgParser.parsePolygons(o.getString("svg"), matrix);
        assertEquals(8, map.size());
        // A y of 200/3 shows centres stay floats and are not rounded.
        assertRegion(map.get(0), 0, -1754827, 80, 200 / 3f);
        assertRegion(map.get(3), 3, -12345273, 120, 120);
    }

    @Test
    public void jsonPuzzleReadsWholeNumbersAndTextBeyondOneChunk() throws Exception {
        // Whole numbers without a decimal point are read too. The triangle (0,0), (9,0), (0,9) has
        // its centre at (3, 3), the mean of its points.
        assertRegion(SvgParser.parsePolygons("[[-65536,\"[0,0,9,0,0,9]\"]]", new Matrix()).get(0), 0, Color.RED, 3, 3);
        assertArrayEquals(new float[]{100, 80}, SvgParser.parsePoint("[100,80]", 500, 500), 0);
        // A two-byte character lies across the file reader's 512-byte chunks.
        String text = "{\"name\":\"" + new String(new char[300]).replace('\0', '\u00e9') + "\"}";
        String path = GamePaths.getGameResDir() + "accents.json";
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
        assertEquals(text, com.raldaria.poly.draw.game.util.FileUtil.readFileAsString(path));
    }

    @Test
    public void damagedPuzzlesTakeTheErrorPaths() throws Exception {
        // An SVG that is not encrypted cannot be decrypted: the loader throws, the view falls back.
        String svg = GamePaths.getGameResDir() + "broken.svg";
        try (FileOutputStream out = new FileOutputStream(svg)) {
            out.write("<svg viewBox=\"0 0 10 10\"><style>.a{fill:#FF0000}</style><polygon class=\"a\" points=\"0,0 9,0 0,9\"/></svg>".getBytes("UTF-8"));
        }
        // Any exception type passes; only the throw itself is checked.
        assertThrows(Exception.class, () -> SvgLoader.loadScaled(svg, 100, 100));
        // A JSON puzzle broken in its second region keeps the regions parsed before it.
        Map<Integer, DrawablePolygon> map = SvgParser.parsePolygons("[[-65536,\"[0.0,0.0,9.0,0.0,0.0,9.0]\"],[-1,\"[1.0,\"]]", new Matrix());
        assertEquals(1, map.size());
        assertRegion(map.get(0), 0, Color.RED, 3, 3);
        // Point text that does not parse falls back to the given defaults, 500 by 500.
        assertArrayEquals(new float[]{500, 500}, SvgParser.parsePoint("[100,", 500, 500), 0);
    }
}
