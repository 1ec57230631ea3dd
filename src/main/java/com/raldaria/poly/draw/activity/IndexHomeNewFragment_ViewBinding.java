/*
 * Generated ButterKnife binder: the constructor finds recyclerViewHome in the source view as the
 * required type and stores it on the fragment, and unbind clears both references.
 */
package com.raldaria.poly.draw.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.ui.HomeRecyclerView;

public class IndexHomeNewFragment_ViewBinding implements Unbinder {
    private IndexHomeNewFragment target;

    public IndexHomeNewFragment_ViewBinding(IndexHomeNewFragment target, View source) {
        this.target = target;

        target.recyclerViewHome = Utils.findRequiredViewAsType(source, R.id.recyclerViewHome, "field 'recyclerViewHome'", HomeRecyclerView.class);
    }

    @Override
    public void unbind() {
        IndexHomeNewFragment target = this.target;
        if (target == null) {
            // A second unbind call fails here, because target was already set to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerViewHome = null;
    }
}
