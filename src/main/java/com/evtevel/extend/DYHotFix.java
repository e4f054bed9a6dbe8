/*
 * Applies a downloaded hot update to the running Android app. setConfig must run first to store
 * the update description. init then picks the update directory: a test directory under the cache
 * dir if its config file exists, otherwise the release directory under the files dir.
 * applyHotUpdate checks the config file, the package name and the version window, and confirms
 * every listed file exists. It then passes the update argument to the context by reflection and
 * installs dex patches, or only a native library directory, into the context class loader through
 * one of five per-API-level patchers. A separate runtime path loads a patch dex and hooks
 * same-named methods of already loaded classes.
 */
package com.evtevel.extend;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lody.legend.HookManager;
import com.lody.turbodex.TurboDex;

import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

/**
热更新系统

配置说明：
String packageName 包名
String libFile 多个lib；","分割；
int minVer：   热更最低可以到哪个版本
*/
public final class DYHotFix
{
    public static final String TAG = "DYHotFix";
	/**
	 * First path of each patch list already installed; applyPatch reads and updates it under its
	 * own lock, so a given list is installed at most once per process.
	 */
	private static final Set<String> appliedPatches = new HashSet<>();
	private static Map<String, Class<?>> classCache = new ConcurrentHashMap<>();
    public static final String DEX_DIR = "optdex";
	public static final String CACHE_DIR = "dycache";
	public static final String CONFIG_NAME = "config.dy";

	/**
	 * Update directory chosen by init; it stays empty when no config file is found, and applyPatch
	 * uses it as the parent of the release dex output directory.
	 */
	public static String mCacheDir = "";
	/**
	 * Set by init when the config file sits under the cache dir; test mode keeps optimised dex and
	 * copied libraries under the files dir and never deletes a failed update.
	 */
	static boolean testMode = false;
    /**
     * Directory the patchers put in the native library search path; applyHotUpdate resets it on
     * each run, and null means no library update.
     */
    public static String externalLibDir = null;

    /**
     * Filled by setConfig, where an empty string or empty array becomes null; applyHotUpdate
     * treats null as not configured.
     */
    private static String hotUpdatePackage = null;
	private static String[] patchFiles = null;
	private static String libFiles = null;
	private static String resourceFile = null;
	/**
	 * Output directory for optimised patch dex, set by init before applyHotUpdate runs;
	 * applyPatchRuntime falls back to files/optdex when init never set it.
	 */
	private static File dexOptDir;
	/**
	 * Stays -1 until setConfig runs; applyHotUpdate rejects any negative version bound.
	 */
	private static int targetVersion = -1;
	private static int minVersion = -1;
	private static String hotUpdateArg = null;

	private DYHotFix()
	{
	}

	/**
	 * Must be called before init, because applyHotUpdate only reads the fields set here. Every
	 * string and the array are dereferenced, so none may be null. libFiles holds comma-separated
	 * paths relative to the update directory.
	 */
	public static void setConfig(String packageName, String[] patchFiles, String libFiles,
								 String resFile, int targetVer, int minVer, String updateArg)
	{
		DYHotFix.hotUpdatePackage = packageName.length()>0 ? packageName : null;
        DYHotFix.patchFiles = patchFiles.length>0 ? patchFiles : null;
        DYHotFix.libFiles = libFiles.length()>0 ? libFiles : null;
        DYHotFix.resourceFile = resFile.length()>0 ? resFile : null;
        DYHotFix.targetVersion = targetVer;
        DYHotFix.minVersion = minVer;
        DYHotFix.hotUpdateArg = updateArg.length()>0 ? updateArg : null;
	}

    /**
     * With cache dir /c and files dir /f, an existing /c/dycache/config.dy selects test mode with
     * /c/dycache. Otherwise /f/dycache/config.dy must exist or init returns without doing
     * anything.
     */
    public static void init(Context context)
    {
		// Reset so a repeated init does not keep an earlier test-mode result.
		mCacheDir = "";
		testMode = false;
		File root = context.getCacheDir();
		if(root != null) {
			String tempCacheDir = root.getAbsolutePath();
			File configFile = new File(tempCacheDir + "/" + CACHE_DIR, CONFIG_NAME);
			if(configFile.exists())
			{
				mCacheDir = tempCacheDir + "/" + CACHE_DIR;
				testMode = true;
				Log.d(TAG, "test mode!");
			}
		}

		if(!testMode) //正式模式
		{
			Log.d(TAG, "release mode!");
			File rootDir = context.getFilesDir();
			if(rootDir == null) {
				Log.d(TAG, "root dir not exist!");
				return;
			}

			String rootPath = rootDir.getAbsolutePath();
			File configFile = new File(rootPath + "/" + CACHE_DIR, CONFIG_NAME);
			if(!configFile.exists())
			{
				Log.d(TAG, "config file not exist!");
				return;
			}
			mCacheDir = rootPath + "/" + CACHE_DIR;
		}

		// Test mode puts optimised dex under files/optdex, release mode under the update
		// directory, for example /f/dycache/optdex.
		dexOptDir = new File(testMode ? context.getFilesDir().getAbsolutePath() : mCacheDir, DEX_DIR);
		// Only a release-mode failure clears the update: every entry except config.dy is removed
		// first, then config.dy itself, so the next launch finds no config and returns early.
		if(!applyHotUpdate(context, mCacheDir) && !testMode)
		{//热更异常，直接删除补丁
            File rootDir = new File(mCacheDir);
			File[] files = rootDir.listFiles();
			for(File file:files)
			{
				if(!file.getAbsolutePath().equals(mCacheDir + "/" + CONFIG_NAME))
				{
					deleteRecursively(file);
				}
			}
			File configFile = new File(mCacheDir + "/" + CONFIG_NAME);
			configFile.delete();
		}
    }

	/**
	 * Children are deleted before their directory because File.delete does not remove a non-empty
	 * directory; a path that is neither a file nor a directory is left alone.
	 */
	private static void deleteRecursively(File parentFile)
	{
		if(parentFile.isFile())
		{
			parentFile.delete();
		}
		else if(parentFile.isDirectory())
		{
			File[] files = parentFile.listFiles();
			for (File file : files)
			{
				deleteRecursively(file);
			}
			parentFile.delete();
		}
	}

	/**
	 * Returns false on the first failed check, before the class loader is changed. Returns true
	 * once the context has accepted the update arguments, even if dex installation later fails,
	 * because applyPatch and the plugin manager step catch their own errors.
	 */
	private static boolean applyHotUpdate(Context context, String rootPath)
	{
		//校验crc，如果校验失败，也不要重试，防止重复尝试操作
        boolean pass = TurboDex.nativeVerifyConfig(rootPath, CONFIG_NAME); //校验crc
		// A failed check returns false here; in release mode init then deletes the update.
		if(!pass)
		{
			Log.d(TAG, "Error-->config file Verify Error!");
			return false;
		}

        // The configured package must equal the running package, so an update built for another
        // app is refused.
        if(hotUpdatePackage == null || !hotUpdatePackage.equals(context.getPackageName()))
        {
			Log.e(TAG, "Exception:packageName error!:" + hotUpdatePackage);
			return false;
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getApplicationInfo().packageName;
        int versionCode;
        try
        {
            versionCode = pm.getPackageInfo(packageName, 0).versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "Exception:" + e.getMessage());
            return false;
        }

		// A negative bound means setConfig never ran or gave an unusable value.
		if(targetVersion < 0 || versionCode < 0 || minVersion < 0)
		{
			Log.e(TAG,"versionCode info is error!");
			return false;
		}

        // The window is half-open: with minVersion 10 and targetVersion 12, version codes 10 and
        // 11 update, while 12 is already the target and does not.
        if(!(targetVersion > versionCode && versionCode >= minVersion))
        {
            Log.d(TAG,"current versionCode " + versionCode + " not in scope:[" + minVersion + ","
				+ targetVersion + "),so not hot update");
			return false;
        }

        if(patchFiles==null && libFiles==null && resourceFile==null)
        {
			return false;
        }

        // Every listed patch must exist before anything is changed, so a partial download is
        // rejected as a whole.
        if(patchFiles != null)
        {
            for(int index = 0;index < patchFiles.length;index ++)
            {
                File patchFile = new File(rootPath + "/" + patchFiles[index]); //生成升级包的目录地址
                if(!patchFile.exists())
                {
                    Log.e(TAG, "Error-->patch dir not exist!:" + rootPath + "/" + patchFiles[index]);
                    return false;
                }
            }
        }

        //准备external so
        externalLibDir = null;
        if(libFiles != null)
        {
            String[] libs = libFiles.split(",");
            String libPath;
            for(int index = 0;index < libs.length;index ++)
            {
                libPath = libs[index];
                File libFile = new File(rootPath + "/" + libPath);
                if(!libFile.exists())
                {
                    Log.e(TAG, "Error-->lib file not exist!:" + rootPath + "/" + libPath);
					return false;
                }
            }

            // The library directory comes from the first entry only. For rootPath /f/dycache and
            // libs "lib/a.so,lib/b.so" it becomes /f/dycache/lib; an entry without a slash leaves
            // it as rootPath.
            externalLibDir = rootPath;
			int lastPathIndex = libs[0].lastIndexOf("/");
			if(lastPathIndex > -1)
            {
				externalLibDir += "/" + libs[0].substring(0,lastPathIndex);
            }

            // Each library is copied by its base name, and an existing copy is kept rather than
            // overwritten, so a changed library with the same name is not refreshed.
            if(testMode)
            {
                //将lib拷贝到files目录下
                externalLibDir = context.getFilesDir().getAbsolutePath();
                for(int index = 0;index < libs.length;index ++)
                {
                    libPath = libs[index];
                    File libFile = new File(rootPath + "/" + libPath);
                    File saveFile;
                    // For example, lib/a.so is saved as <files dir>/a.so.
                    int lastPathIndex2 = libPath.lastIndexOf("/");
                    if(lastPathIndex2 > -1)
                    {
                        libPath = libPath.substring(lastPathIndex2 + 1,libPath.length());
                    }
                    saveFile = new File(externalLibDir + "/" + libPath);
                    if(!saveFile.exists())
                    {
                        Log.d(TAG, "start copy " + libPath + " to dir:" + externalLibDir);
                        try
                        {
                            InputStream in = new FileInputStream(libFile);
                            OutputStream out = new FileOutputStream(saveFile);
                            copyStream(in, out);
                            in.close();
                            out.close();
                        }
                        catch(Exception e)
                        {
                            Log.e(TAG, "Exception:" + e.getMessage());
							return false;
                        }
                    }
                    else
                    {
						Log.d(TAG, libPath + " already exist,so not copy to " + externalLibDir);
                    }
                }
            }
        }

        // Stays null unless a resource file is configured; null also makes the block below skip
        // setOldResIdMap.
        String resPath = null;
        if(resourceFile != null)
        {
            File resFile = new File(rootPath + "/" + resourceFile);
            if(!resFile.exists())
            {
                Log.e(TAG, "Error-->resource file not exist!:" + rootPath + "/" + resourceFile);
				return false;
            }
            else
            {
                resPath = rootPath + "/" + resourceFile;
            }
        }

        //通知engin进行热升级准备工作
        Class activityClass = context.getClass();
        try
        {
            // getDeclaredMethod ignores superclasses, so both methods must be declared on the
            // context's exact runtime class. Any reflection failure returns false before the class
            // loader is touched.
            Method setArgMethod = activityClass.getDeclaredMethod("setHotUpdateArg", String.class, int.class, String.class);
            if(!setArgMethod.isAccessible())
            {
                setArgMethod.setAccessible(true);
            }
            setArgMethod.invoke(context,hotUpdateArg,targetVersion,resPath);

            if(resPath != null)
            {//有资源包的时候才会进行
                Method method = activityClass.getDeclaredMethod("setOldResIdMap");
                if(!method.isAccessible())
                {
                    method.setAccessible(true);
                }
                method.invoke(context);
            }
        }
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Exception:" + e.getMessage());
			return false;
		}


		// Only a process whose name equals the configured package does the kill; a null name skips
		// it.
		String currentProcess = currentProcessName(context);
		if(currentProcess != null && currentProcess.equals(hotUpdatePackage)) //只在main进程做杀死进程的动作
		{
			Log.d(TAG, "killBackgroundProcesses!");
			android.app.ActivityManager activityManager = (android.app.ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(hotUpdatePackage);
		}

		if(patchFiles != null && patchFiles.length > 0) //dex热升级
		{
            Log.d(TAG, "start dex update!");
			if(dexOptDir != null)
			{
				ClassLoaderHack.clearPreverifiedState(dexOptDir); // 清除预校优化状态
			}

			// Patch paths are made absolute under rootPath and keep config order, which is the
			// order the patchers place them in.
			List<String> patches = new ArrayList<>();
			for(int index = 0;index < patchFiles.length;index ++)
            {
                patches.add(rootPath + "/" + patchFiles[index]);
            }
			applyPatch(context, patches);
            // The plugin manager is looked up by name after applyPatch has replaced the class
            // path. A failure is only logged and the method still returns true.
            try
            {//初始化热升级后的插件
                Class pluginManagerClass = Class.forName("androidx.pluginmgr.PluginManager");
                Method initMethod = pluginManagerClass.getMethod("init", Context.class);
                if(!initMethod.isAccessible()) {
                    initMethod.setAccessible(true);
                }
                initMethod.invoke(null, context);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Log.e(TAG, "Error to start init pluginManager:" + e.getMessage());
            }
		}
		else if(externalLibDir != null)
        {
            updateExternalLibs(context);
        }

		return true;
	}


	public static void HackLoader(Context context)
    {
        ClassLoaderHack.initHack(context);
    }

    /**
	 * 将dex补丁装入当前ClassLoader，以第一个补丁路径判断是否已装过
	 */
	public static void applyPatch(Context context, List<String> pathList)
	{
        // pathList must hold at least one entry, since its first path is both logged and used as
        // the key for skipping repeat installs.
        Log.d(TAG, "applyPatch-->size:" + pathList.size()  + ";patch0:" + pathList.get(0));

        try
        {
            ApplicationInfo appInfo = getAppInfo(context);
            if(appInfo == null)
            {
                return;
            }
            // Holding this lock during installation keeps concurrent applyPatch calls from
            // swapping the loader's arrays at the same time.
            synchronized(appliedPatches)
            {
				if(appliedPatches.contains(pathList.get(0)))
				{
					return;
				}
				// The key is recorded before installing, so a list whose install then throws is
				// not retried in this process.
				appliedPatches.add(pathList.get(0));

                ClassLoader contextClassLoader;
                try
                {
                    contextClassLoader = context.getClassLoader();
                }
                catch(RuntimeException e)
                {
                    Log.w(TAG, "Failure while trying to obtain Context class loader. " + "Must be running in test mode. Skip patching.", e);
                    return;
                }
                if(contextClassLoader == null)
                {
                    Log.e(TAG, "Context class loader is null. Must be running in test mode. " + "Skip patching.");
                    return;
                }

                List<File> files = new ArrayList<File>();
                for(int i = 0;i < pathList.size();i ++)
                {
                    files.add(new File(pathList.get(i)));
                }

                File rootDir;
                if(DYHotFix.testMode)
                {
                    rootDir = new File(context.getFilesDir().getAbsolutePath(), DEX_DIR);
                }
                else
                {
                    rootDir = new File(DYHotFix.mCacheDir, DEX_DIR);
                }
                // Throws IOException when the directory cannot be created; the catch below only
                // prints it.
                ensureDirectory(rootDir);
                installDexPatch(contextClassLoader, rootDir, files);
            }
        }
        catch(Exception ioe)
        {
            ioe.printStackTrace();
        }
        catch(Throwable ioe)
        {
            ioe.printStackTrace();
        }
    }

	/**
	 * Returns null when the package manager or the package name is unavailable, or when the
	 * context throws. A missing package raises NameNotFoundException into applyPatch's catch.
	 * applyPatch checks only whether the result is null.
	 */
	private static ApplicationInfo getAppInfo(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager pm;
        String packageName;
        try
        {
            pm = context.getPackageManager();
            packageName = context.getPackageName();
            if(pm == null || packageName == null)
            {
                return null;
            }
        }
        catch(RuntimeException e)
        {
            Log.w(TAG, "Failure while trying to obtain ApplicationInfo from Context. " + "Must be running in test mode. Skip patching.", e);
            return null;
        }

        return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
    }

	// 将外部so目录加入ClassLoader的库搜索路径
	private static void updateExternalLibs(Context context)
    {
		ClassLoader classLoader;
		try
        {
			classLoader = context.getClassLoader();
			if(classLoader == null)
			{
				return;
			}
		}
		catch(RuntimeException e)
		{
			Log.e(TAG, "hotUpdateForSo-->:" + e.getMessage());
			return;
		}

		// The branches mirror installDexPatch, because each API range keeps native library
		// directories in a different internal field.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			Api24Patcher.addExternalLibPath(classLoader);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Api23Patcher.addExternalLibPath(classLoader);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Api19Patcher.addExternalLibPath(classLoader);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			Api14Patcher.addExternalLibPath(classLoader);
		}
		else
		{
			Api4Patcher.addExternalLibPath(classLoader);
		}
    }

    //真正执行dex
	private static void installDexPatch(ClassLoader classLoader, File hackOptDir,
										List<File> additionalClassPathEntries) throws IOException,
			IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
			InvocationTargetException, NoSuchMethodException, InstantiationException
	{
		// An empty list leaves the loader untouched.
		if(additionalClassPathEntries.isEmpty())
		{
			return;
		}

		// APIs 23 and up build elements one file at a time, and APIs 14 to 22 call the platform's
		// makeDexElements. Below 14 the loader keeps parallel arrays instead of a path list and
		// takes the output directory as a string.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			Api24Patcher.installPatches(classLoader, additionalClassPathEntries, hackOptDir);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Api23Patcher.installPatches(classLoader, additionalClassPathEntries, hackOptDir);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Api19Patcher.installPatches(classLoader, additionalClassPathEntries, hackOptDir);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			Api14Patcher.installPatches(classLoader, additionalClassPathEntries, hackOptDir);
		}
		else
		{
			Api4Patcher.installPatches(classLoader, additionalClassPathEntries, hackOptDir.getAbsolutePath());
		}
	}

	/**
	 * Locates a given field anywhere in the class inheritance hierarchy.
	 *
	 * @param instance an object to search the field into.
	 * @param name field name
	 * @return a field object
	 * @throws NoSuchFieldException if the field cannot be located
	 */
	private static Field findField(Object instance, String name) throws NoSuchFieldException
	{
		Class clazz = instance.getClass();
		while(clazz != null)
		{
			try {
				Field field = clazz.getDeclaredField(name);
				// Accessibility is set here so callers can read and write private platform fields
				// directly.
				if(!field.isAccessible()) {
					field.setAccessible(true);
				}
				return field;
			} catch (NoSuchFieldException e) {
				// getDeclaredField covers one class only, so the search climbs to the superclass.
				// For example, pathList is declared on BaseDexClassLoader, not on PathClassLoader.
				clazz = clazz.getSuperclass();
			}
		}
		throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
	}

	/**
	 * Locates a given method anywhere in the class inheritance hierarchy.
	 *
	 * @param instance an object to search the method into.
	 * @param name method name
	 * @param parameterTypes method parameter types
	 * @return a method object
	 * @throws NoSuchMethodException if the method cannot be located
	 */
	private static Method findMethod(Object instance, String name, Class... parameterTypes)
			throws NoSuchMethodException
	{
		Class clazz = instance.getClass();
		while(clazz != null)
		{
			try
			{
				// Parameter types must match exactly; a same-named method with other parameter
				// types at this level counts as a miss, and the search moves up.
				Method method = clazz.getDeclaredMethod(name, parameterTypes);

				if(!method.isAccessible())
				{
					method.setAccessible(true);
				}

				return method;
			}
			catch (NoSuchMethodException e)
			{
				clazz = clazz.getSuperclass();
			}
		}

		throw new NoSuchMethodException("Method " + name
				+ " with parameters " + Arrays.asList(parameterTypes)
				+ " not found in " + instance.getClass());
	}

	/**
	 * Replace the value of a field containing a non null array, by a new array containing the
	 * elements of extraElements followed by the elements of the original array.
	 * @param instance the instance whose field is to be modified.
	 * @param fieldName the field to modify.
	 * @param extraElements elements to insert at the beginning of the array.
	 */
	private static void prependArray(Object instance, String fieldName, Object[] extraElements)
			throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException
	{
		Field jlrField = findField(instance, fieldName);
		Object[] original = (Object[])jlrField.get(instance);
		// The new array keeps the original component type so the field still accepts it; original
		// [a,b] with extra [x] becomes [x,a,b].
		Object[] combined = (Object[])Array.newInstance(original.getClass().getComponentType(), original.length + extraElements.length);
		System.arraycopy(extraElements, 0, combined, 0, extraElements.length);
		System.arraycopy(original, 0, combined, extraElements.length, original.length);
		jlrField.set(instance, combined);
	}

	/**
	 * Replace the value of a field containing a non null array, by a new array of the same
	 * component type containing only the given elements.
	 * @param instance the instance whose field is to be modified.
	 * @param fieldName the field to modify.
	 * @param elements elements to use.
	 */
	private static void replaceArray(Object instance, String fieldName, Object[] elements)
			throws NoSuchFieldException, IllegalAccessException
	{
		Field jlrField = findField(instance, fieldName);
		// The current value is read only for its component type and its elements are dropped:
		// [a,b] replaced with [x] becomes [x]. After dexElements is replaced, the loader finds
		// classes only in the patch files and its parent.
		Object[] replaced = (Object[])Array.newInstance(((Object[])jlrField
				.get(instance)).getClass().getComponentType(), elements.length);
		System.arraycopy(elements, 0, replaced, 0, elements.length);
		jlrField.set(instance, replaced);
	}

	/**
	 * mkdir creates one level only. An existing directory passes; anything else logs the parent's
	 * state and throws.
	 */
	private static void ensureDirectory(File dir) throws IOException
	{
		dir.mkdir();
		if(!dir.isDirectory())
		{
			File parent = dir.getParentFile();
			if(parent == null)
			{
				Log.e(TAG, "Failed to create dir " + dir.getPath() + ". Parent file is null.");
			}
			else
			{
				Log.e(TAG, "Failed to create dir " + dir.getPath() + ". parent file is a dir "
						+ parent.isDirectory() + ", a file " + parent.isFile() + ", exists "
						+ parent.exists() + ", readable " + parent.canRead() + ", writable "
						+ parent.canWrite());
			}

			throw new IOException("Failed to create directory " + dir.getPath());
		}
	}

	/**
	 * An existing file is reused, not refreshed, and its absolute path is returned either way;
	 * root must already exist.
	 */
	public static String copyAsset(Context context, String name, File root) throws IOException
	{
		InputStream in;
		OutputStream out;
		File file = new File(root, name);
		if (!file.exists()) {
			in = context.getAssets().open(name);
			out = new FileOutputStream(file);
			copyStream(in, out);
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Copies in 1 KB chunks until end of stream; neither stream is closed here.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		int len;
		byte[] buf = new byte[1024];
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * @param appContext 用于读取 assets 和 files 目录
	 * @param asset      assets 下补丁文件的名字
	 */
	public static void initPathFromAssetsRuntime(Context appContext, String asset) {
		String patchFileStr = null;
		File patchFile;
		// The patch is copied into files/hotfix. The finally block loads it only when copyAsset
		// returned a path, whether from a fresh copy or a reused file.
		File hackDir = new File(appContext.getFilesDir(), "hotfix");
		hackDir.mkdir();
		try {
			patchFileStr = copyAsset(appContext, asset, hackDir);
		} catch (IOException e) {
			// 拷贝失败时不加载补丁
		} finally {
			if (patchFileStr != null) {
				patchFile = new File(patchFileStr);
				if (patchFile.exists()) {
					applyPatchRuntime(appContext, patchFileStr);
				}
			}
		}
	}

	/**
	 * 运行时加载补丁dex，并用其中的方法替换已加载类的同名方法
	 */
    public static void applyPatchRuntime(Context context, String patchFileStr) {
        if (context == null) {
            return;
        }

        // The application context's loader is used whatever context was passed in.
        context = context.getApplicationContext();
        try {
            File patchFile = new File(patchFileStr);
            // Optimised output goes in the same directory as installed dex patches and is named
            // after the patch file.
            File optDir = dexOptDir != null ? dexOptDir : new File(context.getFilesDir(), DEX_DIR);
            ensureDirectory(optDir);
            File dex2oatFile = new File(optDir, patchFile.getName());
            DexFile dexFile = DexFile.loadDex(patchFile.getAbsolutePath(),
                    dex2oatFile.getAbsolutePath(), 0);
            ClassLoader appClassLoader = context.getClassLoader();
            // Classes defined by PatchClassLoader are distinct from the app's same-named classes,
            // so each patch class can be paired with its original.
            PatchClassLoader patchClassLoader = new PatchClassLoader(appClassLoader, dexFile);
            Class clazz;
            Enumeration<String> entries = dexFile.entries();
            // Every class in the patch dex is loaded and hooked. Only IOException from directory
            // creation or dex loading is caught here.
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement();
                clazz = dexFile.loadClass(entry, patchClassLoader);
                if (clazz != null) {
                    hookClass(clazz, appClassLoader);
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    /**
     * Only classes the app loader already knows are hooked; a patch class with no counterpart ends
     * in ClassNotFoundException and returns silently.
     */
    private static void hookClass(Class<?> patchClass, ClassLoader loader) {
        if (patchClass == null)
            return;
        Method[] method = patchClass.getDeclaredMethods();
        try {
            Class<?> originClass = loader.loadClass(patchClass.getName());
            Class<?> targetClass = classCache.get(originClass.getName() + "@" + loader.toString());
            if (targetClass == null){
                // initTargetClass runs the app class's static initialisation; a null result means
                // it failed and nothing is hooked.
                targetClass = initTargetClass(loader.loadClass(patchClass.getName()));
            }
            if (targetClass == null)
                return;
            classCache.put(originClass.getName() + "@" + loader.toString(), targetClass);

            // getDeclaredMethods includes non-public patch methods, but hookMethod matches with
            // getMethod, which finds public methods only; unmatched ones are logged and skipped.
            for (Method dm : method) {
                hookMethod(originClass, dm, loader);
            }

        } catch (ClassNotFoundException e) {
            return;
        }
    }

    /**
     * Returns the class, initialised through its own loader, or null on any failure.
     */
    public static Class<?> initTargetClass(Class<?> cls) {
        Class<?> temp = null;
        try {
            temp = Class.forName(cls.getName(), true, cls.getClassLoader());
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Pairs the app's public method with the patch method of the same name and parameter types and
     * passes both to HookManager; lookup and hook errors are only logged.
     */
    private static void hookMethod(Class<?> originCls, Method dexCallMethod, ClassLoader loader) {
        try {
            Method originMethod = originCls.getMethod(dexCallMethod.getName(),
                    dexCallMethod.getParameterTypes());
            HookManager.getDefault().hookMethod(originMethod, dexCallMethod);
        } catch (Exception e) {
            Log.e(TAG, "replaceMethod", e);
        }
    }
//----------------------android版本处理类-------------------------------------------

	/**
	 * installer for platform versions 24 and above.
	 */
	private static final class Api24Patcher {

		/**
		 * Builds an element for externalLibDir with the platform's makePathElements and puts it
		 * first in nativeLibraryPathElements, so its libraries are searched before the app's own.
		 * A missing directory is only logged, and a reflection failure leaves the loader
		 * unchanged.
		 */
		public static void addExternalLibPath(ClassLoader classLoader)
		{
			if(classLoader == null || externalLibDir == null)
			{
				return;
			}

			try
			{
				Log.d(TAG, "Start Hot update for external lib!");
				Field pathListField = findField(classLoader, "pathList");
				Object dexPathList = pathListField.get(classLoader);
				File dir = new File(externalLibDir);
				if(!dir.exists())
				{
					Log.e(TAG, "dir not exist when update external lib:" + externalLibDir);
				}

				List<File> dirs = new ArrayList<>();
				dirs.add(dir);
				prependArray(dexPathList, "nativeLibraryPathElements", makePathElements(dexPathList, dirs, null, new ArrayList<IOException>()));
			}
			catch(Exception e)
			{
				Log.d(TAG, "Exception:" + e.getMessage());
			}
		}

		/**
		 * Loads each patch through the loader's own loadDexFile, wraps it in a new element, and
		 * replaces dexElements with these elements in list order.
		 */
		@SuppressWarnings("unchecked")
		private static void installPatches(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
				throws IllegalArgumentException, IllegalAccessException,
				NoSuchFieldException, InvocationTargetException, NoSuchMethodException, InstantiationException
		{
			Log.d(TAG, "V24install");

			Field pathListField = findField(loader, "pathList");
			Object dexPathList = pathListField.get(loader);

			Field dexElementsField = findField(dexPathList, "dexElements");
			Class<?> elementsClass = dexElementsField.getType().getComponentType();
			// On API 24, loadDexFile also takes the loader and the current elements; the signature
			// must match exactly or findMethod throws.
			Method loadDexFileMethod = findMethod(dexPathList, "loadDexFile", File.class, File.class, ClassLoader.class, dexElementsField.getType());
			loadDexFileMethod.setAccessible(true);
			Constructor<?> elementsCon = elementsClass.getConstructor(File.class, boolean.class, File.class, DexFile.class);
			elementsCon.setAccessible(true);

			final int SIZE = additionalClassPathEntries.size();
			Object[] extraElements = new Object[SIZE];
			for(int i = 0;i < SIZE;i ++) {
				Object dexFile = loadDexFileMethod.invoke(null,
						additionalClassPathEntries.get(i),
						optimizedDirectory,
						loader,
						dexElementsField.get(dexPathList));

				// The four-argument element constructor receives an empty directory, false, the
				// patch file, and the loaded DexFile.
				extraElements[i] = elementsCon.newInstance(new File(""), false, additionalClassPathEntries.get(i), dexFile);
			}

			replaceArray(dexPathList, "dexElements", extraElements);
			addExternalLibPath(loader);
		}

		/**
		 * I/O errors from makePathElements land in suppressedExceptions, which the callers here
		 * discard.
		 */
		private static Object[] makePathElements(Object dexPathList, List<File> externalLibs, File optimizedDirectory, List<IOException> suppressedExceptions) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
		{
			Method makePathElements = findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
			return (Object[]) makePathElements.invoke(dexPathList, externalLibs, optimizedDirectory, suppressedExceptions);
		}
	}

	/**
	 * installer for platform versions 23.
	 */
	private static final class Api23Patcher
	{

		/**
		 * Same steps as Api24Patcher; API 23 also keeps native directories as path elements.
		 */
		public static void addExternalLibPath(ClassLoader classLoader)
		{
			if(classLoader == null || externalLibDir == null)
			{
				return;
			}

			try
			{
				Log.d(TAG, "Start Hot update for external lib!");
				Field pathListField = findField(classLoader, "pathList");
				Object dexPathList = pathListField.get(classLoader);
				File dir = new File(externalLibDir);
				if(!dir.exists())
				{
					Log.e(TAG, "dir not exist when update external lib:" + externalLibDir);
				}

                List<File> dirs = new ArrayList<>();
                dirs.add(dir);
                prependArray(dexPathList, "nativeLibraryPathElements", makePathElements(dexPathList, dirs, null, new ArrayList<IOException>()));
            }
			catch(Exception e)
			{
				Log.d(TAG, "Exception:" + e.getMessage());
			}
		}

		@SuppressWarnings("unchecked")
		private static void installPatches(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
				throws IllegalArgumentException, IllegalAccessException,
				NoSuchFieldException, InvocationTargetException, NoSuchMethodException, InstantiationException
		{
			Log.d(TAG, "V23install");

			Field pathListField = findField(loader, "pathList");
			Object dexPathList = pathListField.get(loader);

			Field dexElementsField = findField(dexPathList, "dexElements");
			Class<?> elementsClass = dexElementsField.getType().getComponentType();
			// API 23's loadDexFile takes only the patch file and the output directory.
			Method loadDexFileMethod = findMethod(dexPathList, "loadDexFile", File.class, File.class);
			loadDexFileMethod.setAccessible(true);
			Constructor<?> elementsCon = elementsClass.getConstructor(File.class, boolean.class, File.class, DexFile.class);
			elementsCon.setAccessible(true);

			final int SIZE = additionalClassPathEntries.size();
			Object[] extraElements = new Object[SIZE];
			for(int i = 0;i < SIZE;i ++)
			{
				Object dexFile = loadDexFileMethod.invoke(null,
						additionalClassPathEntries.get(i),
						optimizedDirectory);

				extraElements[i] = elementsCon.newInstance(new File(""), false, additionalClassPathEntries.get(i), dexFile);
			}

			replaceArray(dexPathList, "dexElements", extraElements);
			addExternalLibPath(loader);
		}

		private static Object[] makePathElements(Object dexPathList, List<File> externalLibs, File optimizedDirectory, List<IOException> suppressedExceptions) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
		{
			Method makePathElements = findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
			return (Object[]) makePathElements.invoke(dexPathList, externalLibs, optimizedDirectory, suppressedExceptions);
		}
	}

	/**
	 * installer for platform versions 19, 20, 21, 22.
	 */
	private static final class Api19Patcher
	{

        /**
         * Before API 23 native directories are a plain File array, so the directory itself is put
         * first.
         */
        public static void addExternalLibPath(ClassLoader classLoader)
        {
            if(classLoader == null || externalLibDir == null)
            {
                return;
            }
            try
            {
                Log.d(TAG, "Start Hot update for external lib!");
                Field pathListField = findField(classLoader, "pathList");
                Object dexPathList = pathListField.get(classLoader);
                File dir = new File(externalLibDir);
                if(!dir.exists())
                {
                    Log.e(TAG, "dir not exist when update external lib:" + externalLibDir);
                }
                prependArray(dexPathList, "nativeLibraryDirectories", new File[]{dir});
            }
			catch(Exception e)
			{
				Log.d(TAG, "Exception:" + e.getMessage());
			}
        }

		/**
		 * makeDexElements builds all patch elements at once, and files that fail to load are
		 * reported through suppressedExceptions instead of being thrown.
		 */
		@SuppressWarnings("unchecked")
		private static void installPatches(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
				throws IllegalArgumentException, IllegalAccessException,
				NoSuchFieldException, InvocationTargetException, NoSuchMethodException
		{
			Log.d(TAG, "V19install");
			Field pathListField = findField(loader, "pathList");
			Object dexPathList = pathListField.get(loader);

			ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
			Object[] patchElements = makeDexElements(dexPathList, new ArrayList<File>(additionalClassPathEntries), optimizedDirectory, suppressedExceptions);
			replaceArray(dexPathList, "dexElements", patchElements);

			// New errors are logged and placed before the loader's existing suppressed exceptions;
			// 2 new and 1 old give [new0,new1,old0], and a null array is simply replaced.
			if(suppressedExceptions.size() > 0)
			{
				for(IOException e : suppressedExceptions)
				{
					Log.w(TAG, "Exception in makeDexElement", e);
				}

				Field suppressedExceptionsField = findField(loader, "dexElementsSuppressedExceptions");
				IOException[] dexElementsSuppressedExceptions = (IOException[])suppressedExceptionsField.get(loader);
				IOException[] combinedDexElementsSuppressedExceptions;

				if(dexElementsSuppressedExceptions == null)
				{
					combinedDexElementsSuppressedExceptions = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
				}
				else
				{
					combinedDexElementsSuppressedExceptions = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
					suppressedExceptions.toArray(combinedDexElementsSuppressedExceptions);
					System.arraycopy(dexElementsSuppressedExceptions, 0, combinedDexElementsSuppressedExceptions,
							suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
				}
				suppressedExceptionsField.set(loader, combinedDexElementsSuppressedExceptions);
			}

			addExternalLibPath(loader);
		}

		/**
		 * A wrapper around
		 * {@code dalvik.system.DexPathList#makeDexElements}.
		 */
		private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
		{
			Method makeDexElements = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
			return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
		}
	}

	/**
	 * installer for platform versions 14, 15, 16, 17 and 18.
	 */
	private static final class Api14Patcher
	{

        /**
         * Same as Api19Patcher: the directory is put first in the File array of native
         * directories.
         */
        public static void addExternalLibPath(ClassLoader classLoader)
        {
            if(classLoader == null || externalLibDir == null)
            {
                return;
            }
            try
			{
                Log.d(TAG, "Start Hot update for external lib!");
                Field pathListField = findField(classLoader, "pathList");
                Object dexPathList = pathListField.get(classLoader);
                File dir = new File(externalLibDir);
                if(!dir.exists())
                {
                    Log.e(TAG, "dir not exist when update external lib:" + externalLibDir);
                }
                prependArray(dexPathList, "nativeLibraryDirectories", new File[]{dir});
            }
			catch(Exception e)
			{
				Log.d(TAG, "Exception:" + e.getMessage());
			}
        }

		/**
		 * On APIs 14 to 18, makeDexElements takes no exception list.
		 */
		@SuppressWarnings("unchecked")
		private static void installPatches(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
				throws IllegalArgumentException, IllegalAccessException,
				NoSuchFieldException, InvocationTargetException, NoSuchMethodException
		{
			Log.d(TAG, "V14install");

			Field pathListField = findField(loader, "pathList");
			Object dexPathList = pathListField.get(loader);

			Object[] patchDexElements = makeDexElements(dexPathList, new ArrayList<File>(additionalClassPathEntries), optimizedDirectory);
			replaceArray(dexPathList, "dexElements", patchDexElements);
			addExternalLibPath(loader);
		}

		private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
		{
			Method makeDexElements = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);
			return (Object[])makeDexElements.invoke(dexPathList, files, optimizedDirectory);
		}
	}

	/**
	 * installer for platform versions 4, 5, 6, 7, 8, 9, 10, 11, 12 and 13.
	 */
	private static final class Api4Patcher
	{
        /**
         * Old loaders keep a colon-separated libPath string and a libraryPathElements list. The
         * directory is appended to the string but put first in the list with a trailing slash, for
         * example "/f/dycache/lib/" ahead of the existing entries.
         */
        public static void addExternalLibPath(ClassLoader classLoader)
        {
            if(classLoader == null || externalLibDir == null)
            {
                return;
            }
            try
			{
                Log.d(TAG, "Start Hot update for external lib!");

                Field pathField = findField(classLoader, "libPath");
                StringBuilder libPathBuilder = new StringBuilder((String)pathField.get(classLoader));
                libPathBuilder.append(':').append(externalLibDir);
                pathField.set(classLoader, libPathBuilder.toString());
                Field mLibPathsField = findField(classLoader, "libraryPathElements");
                List<String> libPaths = (List<String>)mLibPathsField.get(classLoader);
                List<String> newLibPaths = new ArrayList<>();
                newLibPaths.add(externalLibDir + "/");
                for(int index = 0;index < libPaths.size();index ++)
                {
                    newLibPaths.add(libPaths.get(index));
                }
                mLibPathsField.set(classLoader, newLibPaths);
            }
			catch(Exception e)
			{
				Log.d(TAG, "Exception:" + e.getMessage());
			}
        }

		/**
		 * The loader holds four parallel arrays indexed alike, so each file fills slot i in all
		 * four before they replace the originals. The path string keeps its old entries and gets
		 * the patches appended.
		 */
		private static void installPatches(ClassLoader classLoader, List<File> files,
				String optimizedDirectory) throws IOException, IllegalAccessException, NoSuchFieldException
		{
			Log.d(TAG, "V4install");
			int extraSize = files.size();

			Field pathField = findField(classLoader, "path");

			StringBuilder path = new StringBuilder((String)pathField.get(classLoader));
			String[] extraPaths = new String[extraSize];
			File[] extraFiles = new File[extraSize];
			ZipFile[] extraZips = new ZipFile[extraSize];
			DexFile[] extraDexs = new DexFile[extraSize];

			ListIterator<File> iterator = files.listIterator();
			while (iterator.hasNext()) {
				File file = iterator.next();
				String fileName = file.getAbsolutePath();
				path.append(':').append(fileName);
				// After next, previousIndex is the current file's position in the list.
				int index = iterator.previousIndex();
				extraPaths[index] = fileName;
				extraFiles[index] = file;
				extraZips[index] = new ZipFile(file);
				// Output is named by position, so the second patch goes to
				// optimizedDirectory/classes1.dex.
				extraDexs[index] = DexFile.loadDex(fileName, optimizedDirectory + "/" + "classes" + index + ".dex", 0);
			}

			pathField.set(classLoader, path.toString());

			replaceArray(classLoader, "mPaths", extraPaths);
			replaceArray(classLoader, "mFiles", extraFiles);
			replaceArray(classLoader, "mZips", extraZips);
			replaceArray(classLoader, "mDexs", extraDexs);
			addExternalLibPath(classLoader);
		}
	}

    /**
     * Reads /proc/<pid>/cmdline up to the first zero byte, which ends the process name; ISO-8859-1
     * maps each byte to one char. If that read fails or gives an empty name, ActivityManager is
     * asked for the running process with this pid. Returns the name read from /proc, else that
     * process's name, else "" when the read failed or null when it was empty.
     */
    private static String currentProcessName(Context context) {
        String procName = null;
        int pid = android.os.Process.myPid();
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/cmdline"),
                    "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            procName = processName.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("devuser", e.getMessage());
            procName = "";
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 如果上面的方式没有获取到，通过下面的API获取一次。
        if (null == procName || procName.length() <= 0) {
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (android.app.ActivityManager.RunningAppProcessInfo processInfo : activityManager
                    .getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    procName = processInfo.processName;
                    break;
                }
            }
        }

        return procName;
    }
}
