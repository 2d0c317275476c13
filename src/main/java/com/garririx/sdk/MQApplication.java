/*
 * Runs at process start and copies a libs.apk bundled in assets into private storage. It then
 * makes the archive's classes loadable everywhere in the app by inserting a DexClassLoader for it
 * as the parent of the application's own class loader. This runs before MQCrash is set up, so the
 * new loader is already in place for the crash handler and everything loaded after it.
 */
package com.garririx.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class MQApplication extends Application {
	@Override  
    public void onCreate() {
        super.onCreate();
        loadLibsApk();
        MQCrash.getInstance().init(this);
    }

	// 将assets中的libs.apk复制到本地, 并以它的DexClassLoader作为应用ClassLoader的Parent
	private void loadLibsApk() {
        File dlibPath = new File(this.getFilesDir(), "dlibs");
		dlibPath.mkdir();
        File dlibFile = new File(dlibPath, "libs.apk");

        File dexDir = getCacheDir();

        try (InputStream in = this.getAssets().open("libs.apk")) {
            if (in == null) {
				return;
			}
            // If the stored file's size equals what the asset stream reports, the file counts as
            // already copied, so the archive is rewritten only when the sizes differ.
            if (dlibFile.length() != in.available()) {
                try (FileOutputStream fos = new FileOutputStream(dlibFile)) {
                    byte[] buffer = new byte[4096];
                    int r;
                    while ((r = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, r);
                    }
                }
            }
        } 
		catch (Exception e) {
			MQUtils.dumpE(e.getMessage());
			// When reading or copying fails, no loader is installed and the app keeps its normal
			// class lookup.
			return;
		}
        
        ClassLoader cl = getClassLoader();
        
        ApplicationInfo appInfo = getApplicationInfo();

        String nativeLibPath = "";
        // nativeLibraryDir exists from API level 9; older releases fall back to a fixed path under
        // the package's data directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            nativeLibPath = appInfo.nativeLibraryDir;
        } else {
            nativeLibPath = "/data/data/" + appInfo.packageName + "/lib/";
        }

        //替换ClassLoader的Parent  
        ClassLoader myClassLoader = new DexClassLoader(dlibFile.getAbsolutePath(),
				dexDir.getAbsolutePath(), nativeLibPath, cl.getParent());  
        
        try {  
            Class<?> classClassLoader = ClassLoader.class;  
            // If the private "parent" field is missing or cannot be set, the error is logged and
            // the original chain stays in place.
            Field fieldParent = classClassLoader.getDeclaredField("parent");  
            fieldParent.setAccessible(true);  
            fieldParent.set(cl, myClassLoader);  
        } 
		catch (Exception e) {  
			MQUtils.dumpE(e.getMessage());
        }  
	}
}
