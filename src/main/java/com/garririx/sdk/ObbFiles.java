/*
 * Lazily created singleton that works out the expected paths of the app's main and patch .obb
 * files in the context's OBB directory. The file names are built from the installed version code
 * and the package name. Both paths stay empty if the platform is older than Honeycomb, the context
 * is null, the OBB directory is null or any exception occurs. The getters never return null.
 */
package com.garririx.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class ObbFiles {
    public static String key = "slldxmm";
    private static ObbFiles instance = null;
    private String patchPath = "";
    private String mainPath = "";
    private int versionCode = 1;
    private String packageName;

    private ObbFiles(Context context) {
        try {
            // Exiting here leaves versionCode at 1 and both paths empty.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                return;

            if (null == context)
                return;

            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            packageName = context.getPackageName();
            File obbDir = context.getObbDir();
            if (null != obbDir) {
                // For example, version code 12 gives "patch.12.<package>.obb" and
                // "main.12.<package>.obb".
                String patchFileName = "patch." + versionCode + "." + packageName + ".obb";
                String mainFileName = "main." + versionCode + "." + packageName + ".obb";
                patchPath = obbDir.getPath() + "/" + patchFileName;
                mainPath = obbDir.getPath() + "/" + mainFileName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's context is used, and later calls return the same instance whatever
     * they pass. The null check is not synchronized.
     */
    public static ObbFiles getInstance(Context context) {
        if (null == instance) {
            instance = new ObbFiles(context);
        }

        return instance;
    }

    public String getPatchPath() {
        if (null == patchPath)
            patchPath = "";

        return patchPath;
    }

    public String getMainPath() {
        if (null == mainPath)
            mainPath = "";

        return mainPath;
    }
}
