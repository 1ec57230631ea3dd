package com.raldaria.poly.draw.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.cyvanix.framework.database.dao.BaseDao;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.model.TextureGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void firstOpenCreatesSchemaAndEachDaoFindsItsRows() {
        List<String> tables = new ArrayList<>();
        // Only tables starting with "tb" are listed. In LIKE, "_" matches any one character. The
        // order makes the list comparable to a fixed string.
        Cursor c = BaseDao.rawQuery("select name from sqlite_master where type='table' and name like 'tb_%' order by name");
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // The first database access creates all five tables.
        assertEquals("[tb_game_config, tb_image, tb_image_group, tb_texture, tb_texture_group]", tables.toString());

        ImageGroup group = new ImageGroup();
        group.code = "g1";
        group.name = "Nature";
        group.nameLanguage = "{\"en\":\"Nature\"}";
        group.img = "/group/nature.png";
        group.bgColor = "#A5D6A7";
        group.btColor = "#2E7D32";
        group.createdAt = 5;
        ImageGroupDao.insert(group);
        ImageGroup g = ImageGroupDao.findByName("Nature");
        assertEquals("g1", g.code);
        assertEquals("{\"en\":\"Nature\"}", g.nameLanguage);
        assertEquals("/group/nature.png", g.img);
        assertEquals("#A5D6A7", g.bgColor);
        assertEquals("#2E7D32", g.btColor);
        assertEquals(5, g.createdAt);
        assertEquals("Nature", ImageGroupDao.findByCode("g1").name);
        assertEquals(1, ImageGroupDao.findAll().size());

        // These finders look up the fields as set here: getByUrl matches url, and findByGroupCode
        // matches the value stored in subKey.
        TextureGroup image = new TextureGroup();
        image.code = "i1";
        image.name = "/res/tree.json";
        image.url = "tree.json";
        image.groupCode = "/img/tree.png";
        image.subKey = "g1";
        image.type = 2;
        image.changeTime = 7;
        ImageDao.insert(image);
        // state is never set on the object; it comes only from updateState after the insert.
        ImageDao.updateState("i1", 2);
        TextureGroup t = ImageDao.findByCode("i1");
        assertEquals("/res/tree.json", t.name);
        assertEquals("tree.json", t.url);
        assertEquals("/img/tree.png", t.groupCode);
        assertEquals("g1", t.subKey);
        assertEquals(2, t.type);
        assertEquals(2, t.state);
        assertEquals(7, t.changeTime);
        assertEquals("i1", ImageDao.getByUrl("tree.json").code);
        assertEquals("i1", ImageDao.findByGroupCode("g1").get(0).code);
        assertEquals(0, ImageDao.findByGroupCode("g2").size());

        // Stored the way the game view stores a finished drawing (upsertRecord).
        GameConfig config = new GameConfig();
        config.code = "res_tree";
        config.imageCode = "i1";
        config.path = "1,2";
        config.state = 1;
        GameConfigDao.insert(config);
        // updatePaths fills indexPath and sharePath by code and leaves path and state as inserted.
        GameConfigDao.updatePaths("res_tree", "/img/a.png", "/img/a_share.png");
        GameConfig found = GameConfigDao.findByImageCode("i1");
        assertEquals("res_tree", found.code);
        assertEquals("1,2", found.path);
        assertEquals(1, found.state);
        assertEquals("/img/a.png", found.indexPath);
        assertEquals("/img/a_share.png", found.sharePath);
        assertEquals(1, GameConfigDao.findAll().size());
        // A missing code gives null from findByCode rather than an exception.
        GameConfigDao.deleteByCode("res_tree");
        assertNull(GameConfigDao.findByCode("res_tree"));
    }
}
