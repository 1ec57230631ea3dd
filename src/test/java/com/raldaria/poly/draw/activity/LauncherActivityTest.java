package com.raldaria.poly.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void splashImportsCatalogueAndOpensMainScreen() throws Exception {
        // The catalogue import runs on a real thread, so the next screen only shows up after
        // polling.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = null;
        // Polls up to 100 times, each with 50 ms of sleep and 100 ms of looper time: about 5 s of
        // wall time at most.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(launcher.get()).getNextStartedActivity();
        }
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // The bundled catalogue holds two theme groups and at least four pictures.
        assertEquals(2, ImageGroupDao.findAll().size());
        assertTrue(ImageDao.findAll().size() >= 4);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(index.findViewById(com.raldaria.poly.draw.R.id.tv_title));
    }
}
