/*
 * Finds IAppLifecycle implementations declared in the app's manifest meta-data and instantiates
 * them. parse reads the application's meta-data bundle, keeps each key whose value is the string
 * IAppLifecycle, and passes that key as a class name to parseModule. parseModule loads the class
 * and creates it through its no-argument constructor. Missing classes are skipped, while a class
 * that cannot be built or is not an IAppLifecycle aborts with an exception.
 */
package com.xh.module_base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xh.module_base.base.IAppLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析清单中 value 为 IAppLifecycle 的 meta-data，name 为实现类的全名
 */
public final class ManifestParser {
    private static final String TAG = "ManifestParser";
    /**
     * Marker value: a meta-data entry whose value equals this string names an implementation
     * class.
     */
    private static final String MODULE_VALUE = "IAppLifecycle";

    private final Context context;

    public ManifestParser(Context context) {
        this.context = context;
    }

    public List<IAppLifecycle> parse() {
        List<IAppLifecycle> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    // Comparing the marker against the value with equals skips entries with other
                    // values, including non-string ones.
                    if (MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                        IAppLifecycle module = parseModule(key);
                        if (module != null) {
                            modules.add(module);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up the app's own package is treated as fatal.
            throw new RuntimeException("Unable to find metadata to parse IAppLifecycle", e);
        }
        return modules;
    }

    /**
     * null when the named class is not in this build (it is logged and skipped)
     */
    private static IAppLifecycle parseModule(String className) {
        try {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "IAppLifecycle not found, skipped: " + className);
                return null;
            }
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException is rethrown as IllegalArgumentException.
            Object module = type.newInstance();
            if (!(module instanceof IAppLifecycle)) {
                // A class that exists but does not implement IAppLifecycle fails loudly instead of
                // being skipped.
                throw new RuntimeException("Expected instanceof IAppLifecycle, but found: " + module);
            }
            return (IAppLifecycle) module;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Unable to instantiate IAppLifecycle implementation for " + className, e);
        }
    }
}
