/*
 * Keeps one identifier per app install in a file in the app's private files directory. The file is
 * created once from ClientHelper.generateTid() and read back on later calls. id() is synchronized
 * and caches the text in a static field. After the first successful read, later calls in the
 * process skip the file.
 */
package com.lanrevan.sdk.log;

import android.content.Context;

import com.lanrevan.pay.ClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Installation {
    private static final String FILE_NAME = "jmtInstallation";
    private static String cachedId = null;

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        // The whole file is read in one go, with its length cast to int.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // This uses the platform default charset, the same one getBytes() uses in writeTid, so the
        // text written is the text read back.
        return new String(bytes);
    }

    private static void writeTid(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(ClientHelper.generateTid().getBytes());
        out.close();
    }

    public synchronized static String id(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists()) {
                    // The file is only written when it is missing, so an existing id is never
                    // replaced.
                    writeTid(installation);
                }
                cachedId = readFile(installation);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked and leaves cachedId null, so the next call
                // tries the file again.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }
}
