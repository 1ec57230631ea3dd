package com.cyvanix.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static ImageLoader.LoadListener into(final List<String> loaded) {
        return new ImageLoader.LoadListener() {
            @Override
            public void onFailure(String url) {
            }

            @Override
            public void onSuccess(String url, String path) {
                loaded.add(url);
            }
        };
    }

    /** The home and theme lists each own a loader; thumbnails share the three download slots. */
    @Test
    public void eachLoaderHearsOfItsOwnDownloads() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The 300 ms body delay keeps the first three downloads running when the fourth is
                // made.
                return new MockResponse().setBody("png").setBodyDelay(300, TimeUnit.MILLISECONDS);
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        List<String> home = new ArrayList<>(), theme = new ArrayList<>();
        // Each loader gets its own result list; the asserts check which list each success reaches.
        ImageLoader first = ImageLoader.getInstance(), second = ImageLoader.getInstance();
        first.setListener(into(home));
        second.setListener(into(theme));
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        for (int i = 0; i < 3; i++) {
            first.load(server.url("/home" + i).toString(), dir + "home" + i + ".png");
        }
        // Gives the three home downloads time to start before the theme request is queued.
        Thread.sleep(100);
        // All slots are taken, so this request waits until one of the first loader's downloads ends.
        String url = server.url("/theme").toString();
        second.load(url, dir + "theme.png");
        // Polls up to 100 x 50 ms = 5 s, idling the main looper so success callbacks get
        // delivered.
        for (int i = 0; i < 100 && home.size() + theme.size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, home.size());
        // The theme loader hears only its own URL, none of the home ones.
        assertEquals("[" + url + "]", theme.toString());
        server.shutdown();
    }
}
