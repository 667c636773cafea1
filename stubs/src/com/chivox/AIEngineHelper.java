// Stand-in for the Chivox speech-evaluation SDK (com.chivox): copies a resource shipped in the
// app's assets to its files folder once and gives its path (the path even when no such asset is
// shipped; the stand-in engine does not read it).
package com.chivox;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File target = new File(context.getFilesDir(), name);
        if (!target.exists()) {
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                Log.w("AIEngineHelper", "no asset " + name + ": " + e.getMessage());
            }
        }
        return target.getAbsolutePath();
    }
}
