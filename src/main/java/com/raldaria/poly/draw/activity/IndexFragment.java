package com.raldaria.poly.draw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.adapter.IndexListAdapter;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.dialog.IndexBeginDialog;
import com.raldaria.poly.draw.dialog.YesNoDialog;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.model.IndexImageInfo;
import com.raldaria.poly.draw.ui.HomeRecyclerView;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.page.TitleFragment;
import com.cyvanix.framework.ui.BaseTitleBar;
import com.cyvanix.framework.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The "my works" page: the saved drawings, newest first, as cards with their saved image. A card
 * opens the start dialog, which here also offers delete.
 */
public class IndexFragment extends TitleFragment {
    // Set by the game screen after a save: refresh() then reloads and scrolls to selectedCode
    public static boolean selectionPending = false;
    /**
     * Matched against configCode; read only while selectionPending is true.
     */
    public static String selectedCode = null;
    /**
     * Makes the next refresh reload even when there is no selection to scroll to.
     */
    public static boolean needsReload = false;
    private final List<IndexImageInfo> works = new ArrayList<>();
    private HomeRecyclerView recyclerView;
    private View emptyView;
    private IndexListAdapter adapter;
    private IndexBeginDialog beginDialog;
    private String fragmentType;
    // In edit mode a tap asks to delete the drawing straight away
    private boolean editMode = false;

    @Override
    protected void initArguments(Bundle argument) {
        // Passed to the start dialog with every card.
        fragmentType = getArguments().getString("type");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.index_work_fragment_layout, null);
    }

    @Override
    protected void onViewCreated(View view) {
        recyclerView = view.findViewById(R.id.recyclerViewWork);
        emptyView = view.findViewById(R.id.tv_empty);
        // Three columns on tablets, two otherwise.
        recyclerView.useGridLayout(AppHelper.isTablet() ? 3 : 2);
        // The adapter shares the works list, so every change to the list must be followed by a
        // notify call.
        adapter = new IndexListAdapter(context, works, R.layout.index_activity_item_layout);
        adapter.setListener(new WorkClickListener());
        recyclerView.setAdapter(adapter);
        // One dialog is reused for every card.
        beginDialog = new IndexBeginDialog(context);
        beginDialog.setListener(new WorkDialogListener());
    }

    @Override
    protected void initViews() {
        loadWorks();
    }

    @Override
    protected void initTitleBar(BaseTitleBar titleBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (beginDialog != null) {
            // Null when the view was never created.
            beginDialog.stopVideo();
        }
    }

    private void loadWorks() {
        // Rebuilt from the database each time, so drawings saved on other screens show up.
        works.clear();
        List<GameConfig> configs = GameConfigDao.findAll();
        // A null result leaves the list empty and shows the empty view.
        if (configs != null) {
            for (GameConfig config : configs) {
                IndexImageInfo info = new IndexImageInfo();
                // The row's index path holds the saved image and its path the puzzle file.
                info.configCode = config.code;
                info.imagePath = config.indexPath;
                info.path = config.path;
                info.imageCode = config.imageCode;
                info.isFree = true;
                try {
                    // A colour string that cannot be parsed leaves bgColor unset.
                    info.bgColor = Color.parseColor(config.bgColor);
                } catch (Exception ignored) {
                }
                works.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        // Does nothing before the view exists or when no reload was requested.
        if (adapter == null || !(needsReload || selectionPending)) {
            return;
        }
        // The flags are cleared before reloading, so one request causes one reload.
        needsReload = false;
        loadWorks();
        if (selectionPending) {
            selectionPending = false;
            for (int i = 0; i < works.size(); i++) {
                // configCode must be non-null for every work. With no match the scroll position is
                // kept, and a duplicate code scrolls to the last match.
                if (works.get(i).configCode.equals(selectedCode)) {
                    recyclerView.scrollToPosition(i);
                }
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    // A negative offset moves the empty view up by that many pixels
    public void setEmptyViewOffset(int offset) {
        if (emptyView != null) {
            emptyView.setTranslationY(offset);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void confirmDelete(final String configCode) {
        new YesNoDialog(context) {
            @Override
            public void onConfirm() {
                deleteWork(configCode);
            }
        }.setMessage(getStringById(R.string.index_work_delete_tip)).show();
    }

    private void deleteWork(String configCode) {
        // The row goes first; the list entry and the home page flags change only if the code is
        // shown here.
        GameConfigDao.deleteByCode(configCode);
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).configCode.equals(configCode)) {
                // The home card of this picture drops the deleted drawing's image
                IndexHomeNewFragment.pendingImageUpdate = true;
                IndexHomeNewFragment.pendingImageCode = works.get(i).imageCode;
                // Remove, then notify by the same index, so the adapter positions stay in step;
                // break stops at the first match.
                works.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        // Updated even when no card matched.
        emptyView.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class WorkClickListener implements BaseRecyclerAdapter.OnItemClickListener<IndexListAdapter.Holder, IndexImageInfo> {
        @Override
        public void onItemClick(IndexListAdapter.Holder holder, IndexImageInfo info, int position) {
            if (editMode) {
                confirmDelete(info.configCode);
            } else {
                beginDialog.setData(fragmentType, info.configCode, info.path, info.imageCode);
                beginDialog.show();
            }
        }
    }

    private class WorkDialogListener implements IndexBeginDialog.Listener {
        @Override
        public void onContinue(int circleIndex, String configCode, String path, String imageCode) {
            // Continues under the same code as the card.
            DrawPolyActivity.start(context, path, configCode, imageCode);
        }

        @Override
        public void onNew(String configCode, String path, String imageCode) {
            // A fresh random code, so the new drawing does not take the existing one's code.
            DrawPolyActivity.start(context, path, UUID.randomUUID().toString(), imageCode);
        }

        @Override
        public void onShare(String configCode) {
            // The code travels as the "code" extra.
            startActivity(ShareActivity.class, new String[]{"code"}, configCode);
        }

        @Override
        public void onDelete(String configCode) {
            confirmDelete(configCode);
        }
    }
}
