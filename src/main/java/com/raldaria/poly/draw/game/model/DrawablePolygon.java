/*
 * Holds one colored shape of a picture, built from a flat array of x,y pairs. Each build or
 * compute method derives its own form from the array passed to it: a closed Path to fill, a
 * centroid, packed segment floats or LineSegment edges. The matching getter returns null until
 * that method has run. setPoints only stores the reference it is given.
 */
package com.raldaria.poly.draw.game.model;

import android.graphics.Path;
import android.graphics.PointF;

import com.raldaria.poly.draw.game.util.ColorGeometryUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawablePolygon {
    private int index;
    private float[] segments;
    private float[] points;
    private int color;
    private Path path;
    private float scale = 1f;
    private PointF center;
    private List<LineSegment> edges;
    private String label;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Path getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // Labels are one-based, so index 0 gets the label "1".
        this.label = String.valueOf(index + 1);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    /**
     * Expects x,y pairs: the first pair starts the outline, each later pair adds a straight line,
     * and close joins the last vertex back to the first. An odd-length array throws
     * ArrayIndexOutOfBoundsException on the missing y.
     */
    public void buildPath(float[] points) {
        path = new Path();
        for (int i = 0; i < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            if (path.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    public void computeCenter(float[] points) {
        // Capacity is the vertex count, which is half the array length.
        List<PointF> pointFList = new ArrayList<>(points.length >> 1);
        for (int i = 0; i < points.length; i = i + 2) {
            pointFList.add(new PointF(points[i], points[i + 1]));
        }
        center = ColorGeometryUtil.centroid(pointFList);
    }

    /**
     * Each vertex writes the edge to the next vertex as start x, start y, end x, end y at offset i
     * << 2, and the last vertex wraps to index 0. For a triangle, i = 4 gives the edge from
     * (points[4], points[5]) to (points[0], points[1]).
     */
    public void buildSegments(float[] points) {
        segments = new float[points.length << 2];
        for (int i = 0; i < points.length; i = i + 2) {
            int j;
            if (i < points.length - 2) {
                j = i + 2;
            } else {
                j = 0;
            }
            segments[i << 2] = points[i];
            segments[(i << 2) + 1] = points[i + 1];
            segments[(i << 2) + 2] = points[j];
            // ++j moves j from the next vertex's x to its y.
            segments[(i << 2) + 3] = points[++j];
        }
    }

    public void buildEdges(float[] points) {
        // Uses the same wrap as buildSegments and makes one LineSegment per vertex, so a triangle
        // gives three edges.
        edges = new ArrayList<>(points.length >> 1);
        for (int i = 0; i < points.length; i = i + 2) {
            int j;
            if (i < points.length - 2) {
                j = i + 2;
            } else {
                j = 0;
            }
            LineSegment edge = new LineSegment();
            edge.setEndpoints(new PointF(points[i], points[i + 1]),
                    new PointF(points[j], points[++j]));
            edges.add(edge);
        }
    }

    public List<LineSegment> getEdges() {
        return edges;
    }

    public String getLabel() {
        return label;
    }

    public float[] getSegments() {
        return segments;
    }

    public PointF getCenter() {
        return center;
    }
}
