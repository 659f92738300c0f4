package com.eldato.android.dynload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.eldato.android.EldatoTargeting;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipFile;

public final class SdkManager
{
    private static SdkManager instance = new SdkManager();
    private static String runtimePrefix = "runtime";
    private static boolean loaded = false;
    private static String prefsName = "currentDexVersion";
    private ClassLoader dexClassLoader;
    private ClassLoader hostLoader;
    private Map<Integer, ConfigSource> pluginInfos = new HashMap();
    private DexFile[] dexFiles = null;
    private File[] jarFiles = null;
    private ZipFile[] zipFiles = null;
    private String[] paths = null;
    private String dexDir;

    private SdkManager()
    {
	this.dexDir = (Environment.getExternalStorageDirectory() + "/MJ/share/");
    }

    public static SdkManager getInstance()
    {
	return instance;
    }

    private Map<Integer, ConfigSource> readPluginInfos(Context ctx)
    {
	SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	this.pluginInfos.clear();
	Iterator entryIterator = prefs.getAll().entrySet()
		.iterator();

	while (true)
	{
	    if (!entryIterator.hasNext())
	    {

		if (this.pluginInfos.get(Integer.valueOf(1)) == null)
		{
		    ConfigSource defaultSource = new ConfigSource();
		    String defaultDexPath = this.dexDir + "1" + File.separator + "mjsdk_v1.5.1.dex.jar";
		    String defaultPropertiesPath = defaultDexPath.replaceAll("dex.jar", "properties");
		    defaultSource.setDexPath(null);
		    defaultSource.setPropertiesPath(defaultPropertiesPath);
		    defaultSource.setVersion(1);
		    this.pluginInfos.put(Integer.valueOf(1), defaultSource);
		}
		return this.pluginInfos;
	    }
	    Map.Entry entry = (Map.Entry)entryIterator
		    .next();
	    if (((String)entry.getKey()).startsWith(runtimePrefix))
	    {
		continue;
	    }

	    int version = Integer.valueOf((String)entry.getKey())
		    .intValue();
	    String[] parts = entry.getValue().toString().split(",");
	    String pathApk = null;
	    String className = null;
	    if (parts.length == 2)
	    {
		pathApk = parts[0];
		className = parts[1];
	    }
	    else if (parts.length == 1)
	    {
		pathApk = parts[0];
	    }


	    String dexPath = this.dexDir + version + File.separator
		    + pathApk;
	    String prop = null;
	    prop = dexPath.replaceAll("dex.jar", "properties");
	    if (Integer.valueOf((String)entry.getKey()).intValue() < 0)
	    {
		continue;
	    }
	    if (!new File(dexPath).exists())
	    {
		continue;
	    }


	    ConfigSource config = new ConfigSource();			
	    config.setDexPath(dexPath);
	    config.setPropertiesPath(prop);
	    config.setVersion(Integer.valueOf((String)entry.getKey()).intValue());
	    config.setClassName(className);
	    this.pluginInfos.put(Integer.valueOf((String)entry.getKey()), config);
	}
    }

    // Pre-ICS loaders: copies the plugin loader's dex, file, zip and path arrays into the host loader.
    private void injectDexLegacy()
    {
	try
	{

	    Field mDexsField = PathClassLoader.class.getDeclaredField("mDexs");
	    Field mDexsDexField = DexClassLoader.class.getDeclaredField("mDexs");
	    Field mFilesField = PathClassLoader.class.getDeclaredField("mFiles");
	    Field mFilesDexField = DexClassLoader.class.getDeclaredField("mFiles");
	    Field mZipsField = PathClassLoader.class.getDeclaredField("mZips");
	    Field mZipsDexField = DexClassLoader.class.getDeclaredField("mZips");
	    Field mPathsField = PathClassLoader.class.getDeclaredField("mPaths");
	    Field mPathsDexField = DexClassLoader.class.getDeclaredField("mRawDexPath");

	    mDexsField.setAccessible(true);
	    mDexsDexField.setAccessible(true);
	    dexFiles = (DexFile[]) mDexsField.get(this.hostLoader);
	    DexFile[] dexFiles2 = (DexFile[]) mDexsDexField.get(this.dexClassLoader);
	    DexFile[] dexFiles3 = new DexFile[dexFiles2.length + 1];
	    for (int i = 0; i < dexFiles2.length; i++)
		dexFiles3[i] = dexFiles2[i];
	    dexFiles3[dexFiles2.length] = dexFiles[dexFiles.length - 1];
	    mDexsField.set(this.hostLoader, dexFiles3);

	    mFilesField.setAccessible(true);
	    mFilesDexField.setAccessible(true);
	    jarFiles = (File[]) mFilesField.get(this.hostLoader);
	    File[] files2 = (File[]) mFilesDexField.get(this.dexClassLoader);
	    File[] files3 = new File[files2.length + 1];
	    for (int i = 0; i < files2.length; i++)
		files3[i] = files2[i];

	    files3[files2.length] = jarFiles[jarFiles.length - 1];
	    mFilesField.set(this.hostLoader, files3);

	    mZipsField.setAccessible(true);
	    mZipsDexField.setAccessible(true);
	    zipFiles = (ZipFile[]) mZipsField.get(this.hostLoader);
	    ZipFile[] zipFiles2 = (ZipFile[]) mZipsDexField.get(this.dexClassLoader);
	    ZipFile[] zipFiles3 = new ZipFile[zipFiles2.length + 1];
	    for (int i = 0; i < zipFiles2.length; i++)
		zipFiles3[i] = zipFiles2[i];

	    zipFiles3[files2.length] = zipFiles[zipFiles.length - 1];
	    mZipsField.set(this.hostLoader, zipFiles3);

	    mPathsField.setAccessible(true);
	    mPathsDexField.setAccessible(true);
	    paths = (String[]) mPathsField.get(this.hostLoader);
	    String[] paths2 = ((String) mPathsDexField
		    .get(this.dexClassLoader)).split(":");
	    String[] paths3 = new String[paths2.length + 1];
	    for (int i = 0; i < paths2.length; i++)
		paths3[i] = paths2[i];

	    paths3[paths2.length] = paths[paths.length - 1];
	    mPathsField.set(this.hostLoader, paths3);

	    EldatoTargeting.DEX_LOAD_STATUS = 1;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    EldatoTargeting.DEX_LOAD_STATUS = -1;
	    SdkUtil.sendErrorReport("动态加载失败", e);
	}
    }

    // ICS and later: replaces the host pathList's dexElements with the plugin's elements plus the host's last one.
    private void injectDexElements()
    {
	try
	{
	    Field pathListField = this.hostLoader
		    .getClass().getSuperclass().getDeclaredField("pathList");
	    Field pathListDexField = this.dexClassLoader
		    .getClass().getSuperclass().getDeclaredField("pathList");

	    pathListField.setAccessible(true);
	    pathListDexField.setAccessible(true);
	    Object pathList = pathListField.get(this.hostLoader);
	    Field dexElementsField = pathList.getClass().getDeclaredField("dexElements");

	    dexElementsField.setAccessible(true);
	    Object[] elements = (Object[]) dexElementsField.get(pathList);

	    Object dexPathList = pathListDexField.get(this.dexClassLoader);
	    Field dexElementsDexField = dexPathList.getClass().getDeclaredField("dexElements");
	    dexElementsDexField.setAccessible(true);
	    Object[] dexElementsDex = (Object[]) dexElementsDexField
		    .get(dexPathList);

	    if (dexElementsDex == null) dexElementsDex = new Object[0];
	    Object[] newDex = (Object[]) Array
		    .newInstance(elements[0].getClass(),
			    dexElementsDex.length + 1);
	    for (int i = 0; i < dexElementsDex.length; i++) {
		newDex[i] = dexElementsDex[i];
	    }
	    newDex[dexElementsDex.length] = elements[(elements.length - 1)];

	    dexElementsField.setAccessible(true);
	    dexElementsField.set(pathList, newDex);
	    EldatoTargeting.DEX_LOAD_STATUS = 1;
	} catch (Exception e) {
	    e.printStackTrace();
	    EldatoTargeting.DEX_LOAD_STATUS = -1;
	    SdkUtil.sendErrorReport("动态加载失败", e);
	}
    }


    public final void initPlugins(Context context)
    {
	if (loaded) {
	    return;
	}
	StringBuilder dexPathBuilder = new StringBuilder("");
	readPluginInfos(context);
	SharedPreferences prefs = context.getSharedPreferences(
		prefsName, Context.MODE_PRIVATE);
	Iterator<ConfigSource> sourceIterator = this.pluginInfos.values()
		.iterator();

	String fileName = null;
	while (sourceIterator.hasNext()) {
	    ConfigSource source = sourceIterator.next();
	    if (source.getDexPath() != null) {
		fileName = source.getDexPath().substring(
			source.getDexPath().lastIndexOf("/") + 1,
			source.getDexPath().length());
		boolean alreadyLoaded = false;
		try {
		    // An entry stored without a class name is never taken as loaded already.
		    if (source.getClassName() != null) {
			getClass().getClassLoader().loadClass(
				source.getClassName());
			alreadyLoaded = true;
		    }
		}
		catch (ClassNotFoundException e) {
		    alreadyLoaded = false;
		}
		if (!alreadyLoaded) {
		    dexPathBuilder.append(source.getDexPath()).append(
			    File.pathSeparator);

		    prefs.edit().putString(
			    runtimePrefix + source.getVersion(),
			    fileName + "," + source.getClassName()).commit();
		}
	    }
	}

	if (dexPathBuilder.length() > 0) {
	    dexPathBuilder.delete(dexPathBuilder.length()
		    - File.pathSeparator.length(), dexPathBuilder.length());
	}

	this.hostLoader = getClass().getClassLoader();

	if (dexPathBuilder.length() > 0) {
	    loaded = true;
	    this.dexClassLoader = new DexClassLoader(dexPathBuilder
		    .toString(), context.getFilesDir().getPath(), null,
		    getClass().getClassLoader().getParent());
            if(Build.VERSION.SDK_INT>=14){
                injectDexElements();
            }else{
                injectDexLegacy();
            }

	}
    }

    public final void setHostLoader(ClassLoader hostLoader)
    {
	this.hostLoader = hostLoader;
    }

    public final ClassLoader getHostLoader()
    {
	return this.hostLoader;
    }

    public final Map<Integer, ConfigSource> reloadPluginInfos(Context ctx)
    {
	return readPluginInfos(ctx);
    }

    public final Map<Integer, ConfigSource> getPluginInfos()
    {
	return this.pluginInfos;
    }
}
