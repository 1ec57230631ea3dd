package com.raldaria.poly.draw.game.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.game.colors.GameColors;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.ui.view.FragmentPolyView;

import java.util.List;

public class PolyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<DrawablePolygon> items;
    // Added to the item colors while the adapter is in selected mode
    private static final int selectedOffset = GameColors.LIGHT_OVERLAY;
    private boolean selected = false;
    private int selectedPosition = -1;
    private final Context context;

    public PolyAdapter(Context context, List<DrawablePolygon> polygons) {
        this.context = context;
        this.items = polygons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_lowpoly_view, parent, false);
        return new PolyViewHolder(v);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void refreshLabel(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof PolyViewHolder && position < this.items.size()) {
            ((PolyViewHolder) viewHolder).updateLabel();
        } else {
            this.notifyItemChanged(position);
        }
    }

    public void updateItem(RecyclerView recyclerView, int position, boolean showPoly) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof PolyViewHolder) {
            DrawablePolygon polygon = this.items.get(position);
            if (showPoly) {
                ((PolyViewHolder) viewHolder)
                        .bindPoly(polygon.getPath(), polygon.getColor(), polygon.getLabel());
            }

            ((PolyViewHolder) viewHolder)
                    .setItemVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
        } else {
            this.notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrawablePolygon polygon = this.items.get(position);
        if (holder instanceof PolyViewHolder) {
            PolyViewHolder viewHolder = (PolyViewHolder) holder;
            viewHolder.setItemVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
            viewHolder.bindPoly(polygon.getPath(), polygon.getColor(), polygon.getLabel());
            viewHolder.updateLabel();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    private boolean labelVisible = true;
    private boolean forceLabels = false;

    public void setForceLabels(boolean show) {
        this.forceLabels = show;
    }

    private int labelAlpha = 255;

    public void setLabelAlpha(int labelAlpha) {
        this.labelAlpha = labelAlpha;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public class PolyViewHolder extends RecyclerView.ViewHolder {
        FragmentPolyView polyView;
        TextView positionLabel;

        public View getPolyView() {
            return polyView;
        }

        private PolyViewHolder(View v) {
            super(v);
            this.polyView = itemView.findViewById(R.id.ilpv);
            this.positionLabel = itemView.findViewById(R.id.tv_pos);
        }

        private void bindPoly(Path path, int color, String label) {
            int shownColor = selected ? selectedOffset + color : color;
            this.polyView.setPath(path, shownColor);
            int tvColor = selected ? Color.BLACK + selectedOffset : Color.BLACK;
            positionLabel.setTextColor(tvColor);
            positionLabel.setText(label);
        }

        private void setItemVisibility(int visibility) {
            if (itemView.getVisibility() != visibility) {
                itemView.setVisibility(visibility);
            }
        }

        private void updateLabel() {
            if (labelVisible || forceLabels) {
                positionLabel.setAlpha(labelAlpha / 255.0f);
                positionLabel.setVisibility(View.VISIBLE);
            } else {
                positionLabel.setVisibility(View.GONE);
            }
        }
    }
}
