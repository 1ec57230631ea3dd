package com.raldaria.poly.draw.game.ui.callback;

import android.graphics.Path;

import com.raldaria.poly.draw.game.model.DrawablePolygon;

import java.util.List;

/**
 * Callbacks from the presenter about the dragged path, palette items removed, put back and moved,
 * loaded polygons, and the clue count.
 */
public interface DrawListener {

    void onPathDrawn(Path path, int color, float x, float y, float offsetX, float offsetY, float centerX, float centerY);

    void onItemRemoved(int position, int totalCount);

    void onItemInserted(int position, int totalCount);

    void onItemMoved(int fromPosition, int toPosition);

    void onModelsLoaded(List<DrawablePolygon> polyList);

    void onModeChanged(boolean clueMode, int clueCount);

}
