/*
 * A PluginContext for third-party plugins that puts storage under per-plugin locations.
 * PluginPathResolver and its external instance derive directories from the plugin name, and
 * getPrefsName rewrites SharedPreferences names before they reach the framework. getFilesDir
 * anchors the file stream methods, and getDatabasePath anchors the database methods.
 * getPackageName reports the plugin's package instead of the host's.
 */
package com.calbetra.agileplugin.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.calbetra.agileplugin.AgilePlugin;

import app.plugin.core.log.Logger;
import app.plugin.core.path.PluginPathResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 第三方插件使用的Context，文件、数据库和SharedPreferences都放在插件各自的目录下。
 */
public class ThirdPluginContext extends PluginContext {
    public ThirdPluginContext(Context baseContext, ClassLoader classLoader, AgilePlugin agilePlugin) {
        super(baseContext, classLoader, agilePlugin);
    }


    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The rewritten name then goes through the base context's normal SharedPreferences
        // handling.
        return super.getSharedPreferences(getPathManager().getPrefsName(name, mAgilePlugin.getPluginName()), mode);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        // Uses the same name rewrite as getSharedPreferences, so the delete targets the file that
        // plugin code wrote.
        return super.deleteSharedPreferences(getPathManager().getPrefsName(name, mAgilePlugin.getPluginName()));
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return super.moveSharedPreferencesFrom(sourceContext, getPathManager().getPrefsName(name, mAgilePlugin.getPluginName()));
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        // openFileOutput below honours only MODE_APPEND; files are opened directly under the plugin
        // files dir.
        return new FileInputStream(new File(getFilesDir(), name));
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        // A FileOutputStream created this way truncates unless MODE_APPEND is set.
        return new FileOutputStream(new File(getFilesDir(), name), (mode & Context.MODE_APPEND) != 0);
    }

    @Override
    public boolean deleteFile(String name) {
        File f = new File(getFilesDir(), name);
        // Returns false when the file does not exist or cannot be removed.
        return f.delete();
    }

    @Override
    public File getFileStreamPath(String name) {
        return new File(getFilesDir(), name);
    }

    @Override
    public File getFilesDir() {
        return getPathManager().getFilesDir(mAgilePlugin.getPluginName());
    }

    @Override
    public File getDataDir() {
        return getPathManager().getDataDir(mAgilePlugin.getPluginName());
    }

    @Override
    public File getExternalFilesDir(String type) {
        File file;
        // A null or empty type gives the plugin's external files dir with no directory creation
        // here. Any other type, for example "Pictures", gives a "Pictures" subdirectory of it,
        // which is created if missing. A failed mkdirs is only logged, and the File is still
        // returned.
        if (type == null || "".equals(type)) {
            file = PluginPathResolver.getExternalInstance(mBaseContext).getFilesDir(mAgilePlugin.getPluginName());
        } else {
            String val = PluginPathResolver.getExternalInstance(mBaseContext).getFilesDir(mAgilePlugin.getPluginName()) + File.separator + type;
            file = new File(val);
            if (!file.exists() && !file.mkdirs()) {
                Logger.warn(PluginPathResolver.TAG, "mkdirs for " + file.getAbsolutePath() + " fail.");
            }
        }
        return file;
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        // Only a single location is reported.
        return new File[]{getExternalFilesDir(type)};
    }


    @Override
    public File[] getExternalMediaDirs() {
        File[] files = new File[1];
        // The media directory is "media" under the plugin's external base path; as above, a
        // creation failure only logs.
        String val = PluginPathResolver.getExternalInstance(mBaseContext).getBasePath(mAgilePlugin.getPluginName()) + File.separator + "media";
        File file = new File(val);
        if (!file.exists() && !file.mkdirs()) {
            Logger.warn(PluginPathResolver.TAG, "mkdirs for " + file.getAbsolutePath() + " fail.");
        }
        files[0] = file;
        return files;
    }


    @Override
    public String[] databaseList() {
        // File.list returns null when the plugin database dir does not exist.
        return getPathManager().getDatabaseDir(mAgilePlugin.getPluginName()).list();
    }

    @Override
    public boolean deleteDatabase(String name) {
        // The resolved absolute path is passed down, so the base context works on the plugin's
        // file rather than looking up the bare name in its own database dir.
        return super.deleteDatabase(getDatabasePath(name).getAbsolutePath());
    }

    @Override
    public File getDatabasePath(String name) {
        // A bare name such as "notes.db" lands in the plugin database dir; any name containing a
        // separator is used as a path unchanged.
        if (!name.contains(File.separator)) {
            return new File(getPathManager().getDatabaseDir(mAgilePlugin.getPluginName()), name);
        } else {
            return new File(name);
        }
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        // The source is the source context's own database of that name; it and its journal files
        // are moved into the plugin database dir.
        File source = sourceContext.getDatabasePath(name);
        File target = getDatabasePath(name);
        // Moves every file in the source directory whose name starts with the database name, such
        // as "notes.db-journal". renameTo creates no directories, so the target's parent must
        // already exist. If the source directory cannot be listed, the result is true and nothing
        // is moved.
        File[] files = source.getParentFile().listFiles();
        boolean moved = true;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(source.getName())
                        && !file.renameTo(new File(target.getParentFile(), file.getName()))) {
                    moved = false;
                }
            }
        }
        return moved;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Opening by absolute path keeps the framework from placing the file in the host's
        // database dir.
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory, errorHandler);
    }

    @Override
    public File getCacheDir() {
        return getPathManager().getCacheDir(mAgilePlugin.getPluginName());
    }

    @Override
    public File getExternalCacheDir() {
        return PluginPathResolver.getExternalInstance(mBaseContext).getCacheDir(mAgilePlugin.getPluginName());
    }

    @Override
    public File[] getExternalCacheDirs() {
        return new File[]{getExternalCacheDir()};
    }

    @Override
    public File getDir(String name, int mode) {

        // mode is ignored. A name like "webview" becomes "app_webview" under the plugin base path,
        // and a mkdirs failure is only logged.
        String path = getPathManager().getBasePath(mAgilePlugin.getPluginName()) + File.separator + "app_" + name;
        File file = new File(path);
        if (!file.exists() && !file.mkdirs()) {
            Logger.warn(PluginPathResolver.TAG, "mkdirs for " + file.getAbsolutePath() + " fail.");
        }
        return file;
    }

    @Override
    public String getPackageName() {
        // Overrides the host package name that PluginContext returns.
        return mAgilePlugin.getPackageInfo().packageName;
    }
}
