/*
 * Holds the list of polygon pieces for a drawing screen and the player's clue count, and reports
 * each change to a DrawListener. Clue changes are saved through GameConfigUtil and announced with
 * onModeChanged; list edits report removals, moves and insertions by position. Dragging uses
 * shared state: removeItemAt or selectItem sets selectedItem, drawSelectedItem paints it at the
 * touch point, and restoreItem puts that same item back, so a removal has to come before its
 * restore.
 */
package com.raldaria.poly.draw.game.ui.presenter;

import android.content.Context;

import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.ui.callback.DrawListener;
import com.raldaria.poly.draw.utils.GameConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class PolyPresenter {

    private final Context context;
    private final DrawListener editCallback;

    private String svgPath;
    private String configCode;
    private String imageCode;

    private List<DrawablePolygon> items;
    /**
     * Size of the first non-empty list given to setItems; later loads keep it, so it stays the
     * full piece count while items shrink as pieces are removed.
     */
    private int totalCount = 0;

    private int selectedIndex = -1;

    private int clueCount;
    private DrawablePolygon selectedItem;//拖动的item

    public PolyPresenter(Context context, DrawListener editCallback) {
        this.context = context;
        this.editCallback = editCallback;
        this.items = new ArrayList<>();
        clueCount = GameConfigUtil.GAME_CLUE_NUMBER.value();

        // The listener is called from the constructor, so it must accept calls before the
        // presenter is in use.
        editCallback.onModeChanged(clueCount > 0, clueCount);
    }


    public void setTexts(String svgPath, String configCode, String imageCode) {
        this.svgPath = svgPath;
        this.configCode = configCode;
        this.imageCode = imageCode;
    }

    public void addClues(int num) {
        clueCount += num;
        GameConfigUtil.GAME_CLUE_NUMBER.value(clueCount);
        editCallback.onModeChanged(clueCount > 0, clueCount);
    }

    public int getClueCount() {
        return clueCount;
    }

    public void useClue() {
        clueCount--;
        GameConfigUtil.GAME_CLUE_NUMBER.value(clueCount);
        editCallback.onModeChanged(clueCount > 0, clueCount);
    }

    public int getItemId(int position) {
        // Out-of-range positions give -1 instead of throwing, unlike getItemIdAt.
        if (position > -1 && position < items.size()) {
            return items.get(position).getIndex();
        }
        return -1;
    }

    public int getItemCount() {
        return items.size();
    }

    public String getSvgPath() {
        return svgPath;
    }

    public String getConfigCode() {
        return configCode;
    }

    public String getImageCode() {
        return imageCode;
    }

    //region items

    public void setItems(List<DrawablePolygon> polygonPoints) {
        // Both branches replace the list; the size is recorded only while totalCount is still
        // zero, e.g. loading 12 pieces and then 9 leaves totalCount at 12.
        if (totalCount > 0) {
            replaceItems(polygonPoints);
            return;
        }
        this.replaceItems(polygonPoints);
        totalCount = items.size();
    }


    private void replaceItems(List<DrawablePolygon> polygonPoints) {
        this.items.clear();
        this.items.addAll(polygonPoints);
        editCallback.onModelsLoaded(polygonPoints);
    }

    public List<DrawablePolygon> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getItemIdAt(int position) {
        return items.get(position).getIndex();
    }


    //移除数据
    public void removeItemAt(int position) {
        if (position >= 0 && position <= items.size() - 1) {
            // The removed item becomes selectedItem, which restoreItem reinserts if the drop is
            // undone.
            setSelectedItem(items.remove(position));
            editCallback.onItemRemoved(position, totalCount);
        }
    }

    //移动数据
    public void moveItem(int fromPosition, int toPosition) {

        if (fromPosition >= 0 && fromPosition <= items.size() - 1) {
            // Removing first shifts later items, so toPosition is an index into the list without
            // the moved item.
            DrawablePolygon item = items.remove(fromPosition);
            items.add(toPosition, item);
            editCallback.onItemMoved(fromPosition, toPosition);
        }
    }

    public void restoreItem(int position) {
        if (position >= 0) {
            // Inserts selectedItem, the item last removed or selected, and reports the insertion
            // with the fixed total.
            items.add(position, selectedItem);
            editCallback.onItemInserted(position, totalCount);
        }

    }

    //endregion

    //获取拖动的index
    public int getSelectedIndex() {
        return selectedIndex;
    }

    //设置拖动的index
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    //选择一个item，等待放手
    public void selectItem(int position) {
        setSelectedItem(items.get(position));
    }

    public void setSelectedItem(DrawablePolygon item) {
        this.selectedItem = item;
    }

    //绘制拖动的item
    public void drawSelectedItem(float x, float y, float offsetX, float offsetY) {
        // Needs a selected item first; the listener gets the touch point, the offset and the
        // item's own center to place the path.
        editCallback.onPathDrawn(selectedItem.getPath(), selectedItem.getColor(), x, y, offsetX, offsetY, selectedItem.getCenter().x, selectedItem.getCenter().y);
    }

    public void clearItems() {
        items.clear();
    }
}
