/*
 * Builds directory paths under the app's internal files and cache roots, creating the image, video
 * and config directories in both when the class loads. Every returned path ends in a separator.
 * The external methods build paths under shared storage, named after the app, and create the
 * directory on every call.
 */
package com.cyvanix.framework.util;

import android.os.Environment;

import com.cyvanix.framework.base.AppContextHolder;

import java.io.File;

/**
 * 路径管理器
 * 
 */
public class StoragePaths {
	
	/**
	 * Declared before the root directories because static fields initialise in textual order and
	 * the root getters append it.
	 */
	private static final String separator = File.separator;

	// ---------------------- 内部目录 ----------------------//

	private static final String internalRootDir = getInternalRootDir();
	/**
	 * The external* directories below sit under this cache root, not under shared storage.
	 */
	private static final String cacheRootDir = getCacheRootDir();

	private static final String imageDirName = "image" + separator;
	private static final String videoDirName = "video" + separator;
    private static final String configDirName = "config" + separator;
    private static final String logDirName = "log" + separator;

	private static final String internalImageDir = internalRootDir + imageDirName;
	private static final String internalVideoDir = internalRootDir + videoDirName;
    private static final String internalConfigDir = internalRootDir + configDirName;
    private static final String internalLogDir = internalRootDir + logDirName;

	private static final String externalImageDir = cacheRootDir + imageDirName;
    private static final String externalVideoDir = cacheRootDir + videoDirName;
    private static final String externalConfigDir = cacheRootDir + configDirName;

	// ---------------------- 必要目录 ----------------------//
	static {
		//内部私有目录
		FileUtil.createDirs(internalImageDir);
        FileUtil.createDirs(internalVideoDir);
        FileUtil.createDirs(internalConfigDir);
        //Cache目录
        FileUtil.createDirs(externalImageDir);
        FileUtil.createDirs(externalVideoDir);
        FileUtil.createDirs(externalConfigDir);
	}

	/**
	 * 内部文件目录 卸载APP删除数据
     * /data/user/0/packagename/files/
	 */
	public static String getInternalRootDir(){
		// Needs AppContextHolder to hold a context, since this runs during class loading as well.
		return AppContextHolder.getContext().getFilesDir().getPath() + separator;
	}

    /**
     * 获取Cache根目录
     * /data/user/0/packagename/cache/
     * @return
     */
	public static String getCacheRootDir(){
		return AppContextHolder.getContext().getCacheDir().getPath() + separator;
	}

	/**
	 * 获取外部根目录
	 * @return /sdcard/appName/
	 */
	public static String getExternalRootDir(){
		// Dots and slashes become underscores so the app name is a single directory name, e.g.
		// "My.App/Beta" gives "My_App_Beta".
		String appName = ScreenUtils.getAppName().replace(".","_").replace("/","_");
		// Built on Environment.getExternalStorageDirectory, shared storage outside the app's
		// private area.
		String rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + appName + "/";
		FileUtil.createDirs(rootPath);
		return rootPath;
	}

	// ---------------------- 内部Files ----------------------//
    /**
     * 图片目录
     * @return
     */
	public static String getInternalImageDir(){
		return internalImageDir;
	}

    /**
     * 配置文件存储目录
     * @return
     */
	public static String getInternalConfigDir(){
		return internalConfigDir;
	}

	/**
	 * 获取日志存储目录
     * @return
     */
	public static String getInternalLogDir(){
		return internalLogDir;
	}

	// ---------------------- 公共File ----------------------//
    /**
     * 获取外部images目录
     * /sdcard/appName/images/
     * @return
     */
	public static String getExternalImageDir() {
		// The folder is images/ here but image/ for the internal and cache directories.
		String path = getExternalRootDir() + "images/";
		FileUtil.createDirs(path);
		return path;
	}

    /**
     * 获取外部Video目录
     * /sdcard/appName/video/
     * @return
     */
    public static String getExternalVideoDir() {
        String path = getExternalRootDir() + "video/";
        FileUtil.createDirs(path);
        return path;
    }
}
