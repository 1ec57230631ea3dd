package com.raldaria.poly.draw.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cyvanix.framework.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameConfigUtilTest {

    @Test
    public void valuesWrittenAreReadBackAfterRestart() throws Exception {
        // These are the defaults before anything is written.
        assertEquals(false, GameConfigUtil.IS_SUBSCRIBE.value());
        assertEquals(10, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        GameConfigUtil.IS_SUBSCRIBE.value(true);
        // value(x) and setValue(x) both write, so each is checked after the restart.
        GameConfigUtil.GAME_CLUE_NUMBER.setValue(7);
        GameConfigUtil.GAME_RES_NEW_DATE.value(5L);

        // Restart: drop the process's cached preferences and load them again from their file.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        Application app = RuntimeEnvironment.getApplication();
        // AppHelper keeps its own reference, so it must get the freshly loaded "app" preferences.
        ReflectionHelpers.setStaticField(AppHelper.class, "preferences", app.getSharedPreferences("app", Context.MODE_PRIVATE));

        assertEquals(true, GameConfigUtil.IS_SUBSCRIBE.getValue());
        assertEquals(7, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        assertEquals(5L, (long) GameConfigUtil.GAME_RES_NEW_DATE.getValue());
        // A key that was never written keeps its default.
        assertEquals(true, GameConfigUtil.IS_FIRST_START.value());
    }
}
