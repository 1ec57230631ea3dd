/*
 * Splash screen: it widens the background image to the screen's aspect, fades in the app name, and
 * meanwhile a worker thread imports the bundled config into the database and files. IndexActivity
 * starts once both the animation and the import have finished, started by whichever finishes
 * second under a lock on the activity. importConfig turns topics into image groups, skipping
 * iOS-only and already-stored names, and copies each extra's resource and image files out of the
 * assets.
 */
package com.raldaria.poly.draw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.game.util.GameLogger;
import com.raldaria.poly.draw.model.ExtrasInfo;
import com.raldaria.poly.draw.model.GameResConfigInfo;
import com.raldaria.poly.draw.model.TopicsInfo;
import com.raldaria.poly.draw.utils.AdManager;
import com.raldaria.poly.draw.utils.ExtrasInfoSaver;
import com.raldaria.poly.draw.utils.GamePaths;
import com.google.gson.Gson;
import com.cyvanix.framework.util.ActivityUtils;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;

import java.io.InputStream;
import java.util.UUID;

public class LauncherActivity extends AppCompatActivity {
    @BindView(R.id.app_name_launcher)
    TextView appNameView;
    /**
     * Both flags are read and written only while holding the activity's lock, so exactly one path
     * sees both true and starts IndexActivity.
     */
    private boolean animationEnded = false;
    private boolean configLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        // Get the reference of ImageView in XML file
        ImageView img = findViewById(R.id.imgBack);
        float screenRatio = (float) AppHelper.getScreenHeight() / AppHelper.getScreenWidth();
        float imgRatio = 1.6f;
        // Screen aspect over the image's 1.6 aspect; e.g. a 1080x2160 screen gives 2.0 / 1.6 =
        // 1.25 and a width of 1350px, wider than the screen.
        float widthScale = screenRatio / imgRatio;
        int newWidth = (int) (AppHelper.getScreenWidth() * widthScale);
        img.getLayoutParams().width = newWidth;
        // Animation is defined in XML
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.launcher_text_fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Whichever finishes second, the animation or the import, starts the next screen.
                synchronized (LauncherActivity.this) {
                    animationEnded = true;
                    if (configLoaded) {
                        ActivityUtils.startActivityAndFinish(LauncherActivity.this, IndexActivity.class);
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        appNameView.startAnimation(fadeIn);
        // The import runs off the main thread; if the animation already ended, IndexActivity is
        // started from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                importConfig();
                synchronized (LauncherActivity.this) {
                    configLoaded = true;
                    if (animationEnded) {
                        ActivityUtils.startActivityAndFinish(LauncherActivity.this, IndexActivity.class);
                    }
                }
            }
        }).start();
        // Runs on the main thread while the import may still be in progress.
        AdManager.init(this);
    }

    private void importConfig() {
        // With no config asset nothing is imported, yet the caller still marks the config as
        // loaded.
        InputStream cfgInputStream = AppHelper.openAsset("cfg/main.cfg");
        if (cfgInputStream != null) {
            try {
                Gson gson = new Gson();
                GameResConfigInfo configInfo = gson.fromJson(FileUtil.TextReader.readStream(cfgInputStream), GameResConfigInfo.class);

                if (configInfo != null) {
                    for (TopicsInfo topicsInfo : configInfo.topics) {
                        if (topicsInfo.isIOS) continue;
                        ImageGroup group = ImageGroupDao.findByName(topicsInfo.name);
                        // Matching by name keeps repeated launches from inserting a topic twice;
                        // the new group gets a random UUID code.
                        if (group != null) continue;
                        group = new ImageGroup();
                        group.code = UUID.randomUUID().toString();
                        group.name = topicsInfo.name;
                        // nameLanguage holds the localized title JSON, img the header image path,
                        // bgColor and btColor the two gradient colours.
                        group.nameLanguage = topicsInfo.nameLanguage;
                        String imagePath = GamePaths.getGroupImageDir() + topicsInfo.img;
                        InputStream imgInputStream = AppHelper.openAsset("group/" + topicsInfo.img);
                        // The header image is copied from assets under "group/" into the group
                        // image directory, and that file path is stored.
                        FileUtil.saveStream(imgInputStream, imagePath);
                        group.img = imagePath;
                        group.title = topicsInfo.title;
                        group.bgColor = topicsInfo.bgColor1;
                        group.btColor = topicsInfo.bgColor2;
                        group.createdAt = topicsInfo.createdAt;
                        group.updatedAt = topicsInfo.updatedAt;
                        ImageGroupDao.insert(group);
                    }

                    for (ExtrasInfo extrasInfo : configInfo.extras) {
                        String resPath = GamePaths.getGameResDir() + extrasInfo.name;
                        String imagePath = GamePaths.getGameImageDir() + extrasInfo.img;

                        // Skips an extra only when both files already exist; if either is missing,
                        // both are copied again.
                        if (FileUtil.isFileExists(resPath) && FileUtil.isFileExists(imagePath)) continue;
                        InputStream resInputStream = AppHelper.openAsset("mp5/" + extrasInfo.name);
                        if (resInputStream != null) {
                            FileUtil.saveStream(resInputStream, resPath);
                        }
                        InputStream imgInput = AppHelper.openAsset("png/" + extrasInfo.img);
                        if (imgInput != null) {
                            FileUtil.saveStream(imgInput, imagePath);
                        }
                        // The extra's metadata is saved only when both assets opened, and is
                        // tagged with the config version.
                        if (imgInput != null && resInputStream != null) {
                            ExtrasInfoSaver.saveExtrasInfo(resPath, imagePath, extrasInfo, configInfo.version);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the rest of the import, and the launch still continues to
                // IndexActivity.
                GameLogger.log("ignored", e.getMessage());
            }
        }
    }
}
