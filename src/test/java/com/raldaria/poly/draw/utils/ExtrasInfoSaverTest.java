package com.raldaria.poly.draw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.google.gson.Gson;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;
import com.raldaria.poly.draw.model.ExtrasInfo;
import com.raldaria.poly.draw.model.GameResConfigInfo;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.model.TextureGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtrasInfoSaverTest {

    private static List<String> urls(List<TextureGroup> images) {
        List<String> urls = new ArrayList<>();
        for (TextureGroup t : images) urls.add(t.url);
        Collections.sort(urls);
        return urls;
    }

    @Test
    public void catalogueEntriesAreStoredWithTypeAndThemeAndUpdatedOnReimport() throws Exception {
        GameResConfigInfo cfg = new Gson().fromJson(FileUtil.TextReader.readStream(AppHelper.openAsset("cfg/main.cfg")), GameResConfigInfo.class);
        // Entries are filed under group codes of the form code_<theme>, so both groups must exist
        // first.
        for (String theme : new String[]{"Nature", "Sea"}) {
            ImageGroup group = new ImageGroup();
            group.code = "code_" + theme;
            group.name = theme;
            ImageGroupDao.insert(group);
        }
        // Called as the splash screen calls it: resource path, thumbnail path, entry, catalogue version.
        for (ExtrasInfo info : cfg.extras) {
            // A first import of each entry reports true.
            assertTrue(ExtrasInfoSaver.saveExtrasInfo("/res/" + info.name, "/img/" + info.img, info, cfg.version));
        }
        // The URLs are sorted, so the DAO's row order does not matter.
        assertEquals("[house.json, mountain.svg, tree.json]", urls(ImageDao.findByGroupCode("code_Nature")).toString());
        assertEquals("[boat.json, fish.svg, lighthouse.svg]", urls(ImageDao.findByGroupCode("code_Sea")).toString());
        TextureGroup tree = ImageDao.getByUrl("tree.json");
        assertEquals(0, tree.type);
        assertEquals(2, ImageDao.getByUrl("mountain.svg").type);
        assertEquals(1, ImageDao.getByUrl("house.json").type);
        // name holds the resource path and groupCode the thumbnail path, as passed in.
        assertEquals("/res/tree.json", tree.name);
        assertEquals("/img/tree.png", tree.groupCode);
        assertEquals(1704153600000L, tree.changeTime);

        ExtrasInfo again = cfg.extras.get(0);
        // Importing an existing URL again reports false and updates the row in place.
        assertFalse(ExtrasInfoSaver.saveExtrasInfo("/res2/tree.json", "/img2/tree.png", again, cfg.version));
        // No row is added: all nine catalogue entries stay one row each, and the group keeps
        // three.
        assertEquals(9, ImageDao.findAll().size());
        tree = ImageDao.getByUrl("tree.json");
        assertEquals("/res2/tree.json", tree.name);
        assertEquals("/img2/tree.png", tree.groupCode);
        assertEquals(3, ImageDao.findByGroupCode("code_Nature").size());
    }
}
