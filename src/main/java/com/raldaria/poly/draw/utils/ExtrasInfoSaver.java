/*
 * Saves ExtrasInfo records as TextureGroup rows, using info.name as the lookup key stored in url.
 * An unknown name inserts a new row; an existing one only gets its group path and name updated.
 * Returns true only when a row was inserted.
 */
package com.raldaria.poly.draw.utils;

import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;
import com.raldaria.poly.draw.model.ImageGroup;
import com.raldaria.poly.draw.model.TextureGroup;
import com.raldaria.poly.draw.model.ExtrasInfo;

import java.util.UUID;

/**
 * 一个用来处理ExtrasInfo对象保存到本地的类
 */
public class ExtrasInfoSaver{

    /**
     * 保存图片数据到数据库
     * @param info     imageInfo
     */
    public static boolean saveExtrasInfo(String resPath, String imagePath, ExtrasInfo info, int version){
        // A null info writes nothing and returns false.
        if(info==null)return false;

        TextureGroup textureGroup = ImageDao.getByUrl(info.name);
        if(textureGroup==null){
            textureGroup = new TextureGroup();
            textureGroup.code = UUID.randomUUID().toString();
            textureGroup.url = info.name;
            textureGroup.name = resPath;
            textureGroup.groupCode = imagePath;
            // Type 0 means free, 2 means unlockable by video and 1 means otherwise; free wins when
            // both flags are set.
            textureGroup.type = info.isFree ? 0 :
                    info.isCanVideo ? 2 : 1;

            textureGroup.changeTime = info.createdAt;
            textureGroup.typeCode = version;

            // 这张图片所属的主题
            // The subject to which this picture belongs
            if(!info.theme.equals("Default")){
                ImageGroup group = ImageGroupDao.findByName(info.theme);
                if(group!=null){
                    textureGroup.subKey = group.getCode();
                }
            }

            // 保存到数据库
            // Save to the database
            ImageDao.insert(textureGroup);
            return true;
        }
        else {
            // 更新老图片，改变它对应的组
            // Update the old picture, change its corresponding group
            ImageDao.updateIndexPath(textureGroup.code, imagePath);

            // 同步图片名字
            // Synchronize picture name
            ImageDao.updateName(textureGroup.code, resPath);


        }

        return false;
    }


}
