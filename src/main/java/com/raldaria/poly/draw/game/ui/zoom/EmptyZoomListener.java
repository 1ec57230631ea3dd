/*
 * Implements every ZoomController.Listener callback as a no-op returning false, for callers that
 * need a listener but react to no gesture.
 */
package com.raldaria.poly.draw.game.ui.zoom;

public class EmptyZoomListener implements ZoomController.Listener {
    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onMove(float scale, float x, float y) {
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onTransform(float scale, float x, float y) {
        return false;
    }
}
