package com.cyvanix.framework.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.cyvanix.framework.ui.BaseRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * Bare holder over a plain view; it initialises nothing.
     */
    static class Holder extends BaseRecyclerView.BaseViewHolder {
        Holder() {
            super(new View(RuntimeEnvironment.getApplication()));
        }

        @Override
        public void onInitView(View view) {
        }
    }

    /** The lists find the card of a finished download by its key, as the home and theme lists do. */
    @Test
    public void keyFindsOnlyTheHolderShowingItsItem() {
        // Each item is its own key, so "a" and "b" name the two rows.
        BaseRecyclerAdapter<Holder, String> adapter = new BaseRecyclerAdapter<Holder, String>(Arrays.asList("a", "b"), -1) {
            @Override
            public Holder onCreateHolder(View view, int viewType) {
                return new Holder();
            }

            @Override
            public void onBindItem(Holder holder, String info, int index) {
            }

            @Override
            protected Object getItemKey(String info, int index) {
                return info;
            }
        };
        // Two holders, so a stale binding and a current binding of the same key can be told apart.
        Holder first = new Holder(), second = new Holder();
        // Rebound to another item without being recycled: the old key no longer finds it.
        adapter.bindHolder(first, 0);
        adapter.bindHolder(first, 1);
        assertNull(adapter.findHolderByKey("a"));
        assertSame(first, adapter.findHolderByKey("b"));
        // A newer holder bound to the same key keeps it when the older one is recycled.
        adapter.bindHolder(second, 1);
        // Recycling the older holder must not clear the key that the newer one now holds.
        adapter.recycleHolder(first);
        assertSame(second, adapter.findHolderByKey("b"));
    }
}
