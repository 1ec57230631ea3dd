package com.raldaria.poly.draw.game.ui.callback;

import android.graphics.Path;

import com.raldaria.poly.draw.game.model.DrawablePolygon;

import java.util.List;

/**
 * Callbacks from the drawing view about drawn paths, cell selection and taps, loaded polygons, and
 * auto or manual mode.
 */
public interface DrawListener {

    void onPathDrawn(Path p, int type, float cX, float cY, float s, float speed, float drawPrecision, float rotation);

    void onCellSelected(int mainNum, int subNum);

    void onCellMove(int modelNum, int subNum);

    void onCellTap(int mainNum, int subNum);

    void onModelsLoaded(List<DrawablePolygon> polyList);

    void onModeChanged(boolean isAuto, int type);

}
