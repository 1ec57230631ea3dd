package com.raldaria.poly.draw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.ColorUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.model.SvgPlayData;
import com.raldaria.poly.draw.game.ui.view.GameVideoView;
import com.raldaria.poly.draw.game.util.BitmapSaver;
import com.raldaria.poly.draw.game.util.DbUtil;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.utils.GamePaths;
import com.cyvanix.framework.util.StoragePaths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NATIVE graphics mode makes Bitmap and Canvas really draw, so pixels can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private static final String CODE = "drawing-1";
    private static final int PICTURE = 0xFF3366CC;
    /**
     * LOGO is not fully opaque (alpha 0xCC), so a watermark pixel is a blend with what lies under
     * it.
     */
    private static final int LOGO = 0xCCFF7043;
    private String puzzle;
    private ShareActivity activity;
    private ActivityController<ShareActivity> controller;

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider caches its roots statically, and each test has its own temporary folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** The pixel shows the video_logo watermark drawn over the background colour. */
    private static void assertLogoOver(int background, int pixel) {
        int expected = ColorUtils.compositeColors(LOGO, background);
        // Shifts 0, 8 and 16 compare blue, green and red within 2, allowing for rounding; alpha is
        // not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, pixel >> shift & 0xFF, 2);
        }
    }

    /** A kite drawing with these regions placed, stored as GamePolyView.saveRecord stores it. */
    private void seedDrawing(Integer... placed) throws Exception {
        puzzle = GamePaths.getGameResDir() + "kite.json";
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("mp5/kite.json")) {
            Files.copy(in, new File(puzzle).toPath());
        }
        SvgPlayData data = new SvgPlayData();
        // The order of mergeKeys is the placement order the replay follows: seeding 3, 0, 2 yields
        // loops "302".
        data.mergeKeys = new ArrayList<>(Arrays.asList(placed));
        DbUtil.writeValue("db_play_data", CODE, data);
        // The 200×200 size is what the watermark offsets (200 - 8 - 24, 200 - 8 - 8) refer to.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        GameConfig config = new GameConfig();
        config.code = CODE;
        config.path = puzzle;
        config.sharePath = StoragePaths.getInternalImageDir() + CODE + "_share.png";
        config.imageCode = "res_kite";
        BitmapSaver.saveBitmapToFile(picture, Bitmap.CompressFormat.PNG, 100, config.sharePath);
        GameConfigDao.insert(config);
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("code", CODE);
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        activity = controller.get();
        idle(300);
    }

    private static void idle(long ms) {
        // Each step sleeps 5 ms of wall time and advances the looper 25 ms. idle(300) is 12 steps:
        // 300 ms of looper time, about 60 ms of real time.
        for (long t = 0; t < ms; t += 25) {
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
    }

    /** A user tap: AppHelper.isFastClick drops taps closer than 550 ms of wall time. */
    private void tap(View view) throws InterruptedException {
        // Waiting 600 ms clears the 550 ms window, so the tap is not dropped.
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background loads and renders run on real threads: advance the main looper until done, within 30 s. */
    private static <T> T await(Callable<T> result) throws Exception {
        T value = result.call();
        // Returns null if nothing arrives within 30 s, and callers fail on that.
        for (long end = System.currentTimeMillis() + 30000; value == null && System.currentTimeMillis() < end; value = result.call()) {
            idle(25);
        }
        return value;
    }

    private static Intent nextStarted() throws Exception {
        // Taking the next started intent consumes it. Intents left from earlier steps must be
        // drained first.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Bitmap sharedPicture(Intent send) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared through a content URI, not a file path.
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Region key -> 'c' coloured, 'g' grey outline, '-' empty, read at each region's centre. */
    private String regionStates(View video) throws Exception {
        Bitmap shot = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
        video.draw(new Canvas(shot));
        JSONObject o = new JSONObject(new String(Files.readAllBytes(new File(puzzle).toPath())));
        Matrix m = new Matrix();
        // Maps puzzle coordinates onto the view's size, so each region's centre lands on its pixel
        // in the shot.
        MatrixUtil.fitToView(m, SvgParser.parsePoint(o.getString("boxSize"), 500, 500), video.getWidth(), video.getHeight());
        StringBuilder states = new StringBuilder();
        // A character's position is read as the region key, which assumes the keys run 0, 1, 2 and
        // so on in order.
        for (Map.Entry<Integer, DrawablePolygon> region : SvgParser.parsePolygons(o.getString("svg"), m).entrySet()) {
            PointF c = region.getValue().getCenter();
            int p = shot.getPixel((int) c.x, (int) c.y);
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            // Transparent gives '-'. A spread of more than 24 between the highest and lowest
            // channel gives 'c'; anything less, such as grey 0x808080 with spread 0, gives 'g'.
            states.append(p >>> 24 == 0 ? '-' : Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 24 ? 'c' : 'g');
        }
        return states.toString();
    }

    @Test
    public void replayFillsRegionsInPlacementOrderAndLoops() throws Exception {
        seedDrawing(3, 0, 2);
        open();
        GameVideoView video = activity.findViewById(R.id.g_video_view);
        // Waits for the first frame that draws anything.
        String states = await(() -> regionStates(video).equals("--------") ? null : regionStates(video));
        // Before replay starts, all eight regions show as grey outlines.
        assertEquals("gggggggg", states);
        idle(1000);
        // Starting the replay clears every region.
        activity.findViewById(R.id.sc_see).performClick();
        assertEquals("--------", regionStates(video));

        // Each loop fills the placed regions one by one, then clears and pauses before the next.
        List<String> loops = new ArrayList<>();
        StringBuilder order = new StringBuilder();
        // Allows up to 14 s of looper time, stopping once two loops are recorded.
        for (int t = 0; t < 14000 && loops.size() < 2; t += 25) {
            idle(25);
            states = regionStates(video);
            for (int key = 0; key < states.length(); key++) {
                // Each region's key is recorded the first time it turns coloured.
                if (states.charAt(key) == 'c' && order.indexOf("" + key) < 0) order.append(key);
            }
            // A loop ends when every region is clear again after some were filled.
            if (states.equals("--------") && order.length() > 0) {
                loops.add(order.toString());
                order.setLength(0);
            }
        }
        assertEquals(Arrays.asList("302", "302"), loops);

        // Left within 800 ms of a restart, the screen does not replay while away.
        activity.findViewById(R.id.sc_see).performClick();
        states = regionStates(video);
        controller.pause();
        idle(2000);
        // An unchanged frame after 2 s shows playback stayed stopped while paused.
        assertEquals(states, regionStates(video));
    }

    @Test
    public void sharePictureCarriesWatermarkUnlessSubscribed() throws Exception {
        seedDrawing(3, 0, 2);
        open();
        tap(activity.findViewById(R.id.iv_share_more));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Robolectric's codec has no input surface, so testVideoSupport fails and only the picture is offered.
        await(() -> new File(StoragePaths.getExternalVideoDir() + "test.mp4").exists() ? true : null);
        idle(100);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_video).getVisibility());
        tap(dialog.findViewById(R.id.ll_pic));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(new File(StoragePaths.getExternalImageDir() + CODE + ".png").exists());
        Bitmap shared = sharedPicture(send);
        // Away from the watermark, the picture keeps its own colour.
        assertEquals(PICTURE, shared.getPixel(10, 10));
        // The point (168, 184) near the bottom-right corner lies under the watermark.
        assertLogoOver(PICTURE, shared.getPixel(200 - 8 - 24, 200 - 8 - 8));

        // A subscription found by the home screen's billing check drops the watermark.
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, "sub_month", "token");
        // Building the home screen runs its billing check, which records the subscription.
        Robolectric.buildActivity(IndexActivity.class).setup();
        idle(500);
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Main");
        // Registers a launchable Instagram activity, so the app sees it as installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        // Drains intents started earlier, so nextStarted returns the Instagram share.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        tap(activity.findViewById(R.id.iv_share_ins));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic));
        send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share goes straight to the Instagram package, without a chooser.
        assertEquals("com.instagram.android", send.getPackage());
        shared = sharedPicture(send);
        // When subscribed, the watermark point keeps the picture colour.
        assertEquals(PICTURE, shared.getPixel(200 - 8 - 24, 200 - 8 - 8));
        // The store is shared with later tests, so the purchase is removed.
        BillingClient.clearStore();
    }

    @Test
    public void saveWithPermissionWritesPictureToGalleryAndShowsCompletion() throws Exception {
        seedDrawing(3, 0, 2);
        open();
        tap(activity.findViewById(R.id.iv_share_local));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result, so it is passed by hand with the
        // requested code, 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The save start, on the looper clock, against which the completion dialog is timed.
        long saving = SystemClock.uptimeMillis();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic));

        File saved = new File(StoragePaths.getExternalImageDir() + CODE + ".png");
        assertLogoOver(PICTURE, BitmapFactory.decodeFile(saved.getPath()).getPixel(200 - 8 - 24, 200 - 8 - 8));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
        Dialog complete = ShadowDialog.getLatestDialog();
        assertNotNull(complete.findViewById(R.id.iv));
        // The completion dialog is still shown 1450 ms after the save began, and has closed 100 ms
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(saving + 1450 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertTrue(complete.isShowing());
        idle(100);
        assertFalse(complete.isShowing());
    }

    @Test
    public void saveRefusedForGoodLeadsToAppSettings() throws Exception {
        seedDrawing(3, 0, 2);
        open();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Refused once, the app may ask again later: no Snackbar.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        idle(300);
        assertNull(findSnackbar(content));

        // With no rationale after a denial, the app may not ask again, so a Snackbar offers the
        // app settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        idle(300);
        View bar = findSnackbar(content);
        assertEquals(activity.getString(R.string.shape_permissions_tip), ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /**
     * Searches the content views depth-first for the Snackbar layout.
     */
    private static View findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findSnackbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An encoder whose input surface draws into a bitmap, so the frames sent to it can be counted and read. */
    @Implements(MediaCodec.class)
    public static class SurfaceEncoderShadow extends ShadowMediaCodec {
        /**
         * Static, so tests can read them; each new input surface resets the count.
         */
        static final AtomicInteger frames = new AtomicInteger();
        static Bitmap lastFrame;
        @RealObject MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            MediaFormat format = codec.getInputFormat();
            // The frame size is the width and height the encoder was configured with.
            final Bitmap frame = Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);
            frames.set(0);
            lastFrame = frame;
            return new Surface() {
                @Override
                public Canvas lockCanvas(Rect dirty) {
                    // Every frame draws into the same bitmap, so after encoding lastFrame holds
                    // the final frame.
                    return new Canvas(frame);
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                    frames.incrementAndGet();
                }
            };
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // End of input is signalled by queueing an empty buffer flagged END_OF_STREAM through
            // the codec's input buffers.
            codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Test
    @Config(shadows = SurfaceEncoderShadow.class)
    public void puzzleWithoutBoxSizeStillOffersVideo() throws Exception {
        seedDrawing(3, 0, 2);
        JSONObject o = new JSONObject(new String(Files.readAllBytes(new File(puzzle).toPath())));
        // The puzzle without boxSize must still offer the video choice.
        o.remove("boxSize");
        Files.write(new File(puzzle).toPath(), o.toString().getBytes("UTF-8"));
        open();
        tap(activity.findViewById(R.id.iv_share_more));
        View choice = ShadowDialog.getLatestDialog().findViewById(R.id.ll_video);
        assertNotNull(await(() -> choice.getVisibility() == View.VISIBLE ? choice : null));
    }

    @Test
    @Config(shadows = SurfaceEncoderShadow.class)
    public void videoRendersIntroStepsAndHoldThenSharesMp4() throws Exception {
        seedDrawing(3, 0, 2);
        open();
        tap(activity.findViewById(R.id.iv_share_more));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View choice = dialog.findViewById(R.id.ll_video);
        await(() -> choice.getVisibility() == View.VISIBLE ? choice : null);
        assertEquals(View.VISIBLE, choice.getVisibility());
        tap(choice);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_box).getVisibility());

        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertTrue(new File(GamePaths.getShareVideoDir() + CODE + ".mp4").exists());
        // 15 intro frames, steps 0, 3, 6 and the last of 3 + 5 steps, 64 frames holding the finished picture.
        assertEquals(15 + 4 + 64, SurfaceEncoderShadow.frames.get());
        Bitmap last = SurfaceEncoderShadow.lastFrame;
        // Without a subscription, the last frame carries the watermark over white.
        assertLogoOver(Color.WHITE, last.getPixel(last.getWidth() - 8 - 24, last.getHeight() - 8 - 8));
    }
}
