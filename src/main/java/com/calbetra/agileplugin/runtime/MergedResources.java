/*
 * Resolves a plugin's resources with the host as fallback: each of the seven overridden getters
 * first asks the plugin's own assets through the base Resources and, on NotFoundException, asks
 * the host's Resources with the same id. Getters not overridden here have no fallback, and a miss
 * in the host too throws the host's NotFoundException to the caller.
 */
package com.calbetra.agileplugin.runtime;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.calbetra.agileplugin.AgilePlugin;

/** A plugin's resources: looked up in the plugin's assets first, then in the host's resources. */
public class MergedResources extends Resources {
    /**
     * Consulted only after the plugin's own lookup has thrown NotFoundException.
     */
    private final Resources host;
    /**
     * Used only to name the plugin in toString.
     */
    private final AgilePlugin plugin;

    public MergedResources(AssetManager assets, DisplayMetrics metrics, Configuration config,
                           Resources host, AgilePlugin plugin) {
        // The assets given here decide which resources count as the plugin's own; the metrics and
        // configuration apply to those lookups.
        super(assets, metrics, config);
        this.host = host;
        this.plugin = plugin;
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        // For example, an id found only in the host's table misses in the plugin's assets, throws,
        // and is answered by host.getText with that same id.
        try {
            return super.getText(id);
        } catch (NotFoundException e) {
            return host.getText(id);
        }
    }

    @Override
    public String getString(int id) throws NotFoundException {
        try {
            return super.getString(id);
        } catch (NotFoundException e) {
            return host.getString(id);
        }
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        try {
            return super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            return host.getDrawable(id, theme);
        }
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        try {
            return super.getColor(id, theme);
        } catch (NotFoundException e) {
            return host.getColor(id, theme);
        }
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        try {
            return super.getLayout(id);
        } catch (NotFoundException e) {
            return host.getLayout(id);
        }
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        try {
            return super.getDimension(id);
        } catch (NotFoundException e) {
            return host.getDimension(id);
        }
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        try {
            return super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            return host.getDimensionPixelSize(id);
        }
    }

    @Override
    public String toString() {
        return "MergedResources{" + plugin.getPluginName() + "}";
    }
}
