/*
 * Wraps LayoutInflater.inflate for the case where a plugin context inflates a layout id from the
 * host's resource package: the inflater is then cloned onto the host application, so the layout
 * resolves against host resources. isForceReplaceInflater makes that decision. The parser-based
 * overloads pass straight through because they carry no resource id.
 */
package com.calbetra.agileplugin.redirect;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.calbetra.agileplugin.runtime.PluginContext;

import f.c.a.a.R;

import org.xmlpull.v1.XmlPullParser;

public class LayoutInflater {
    public static View inflate(android.view.LayoutInflater layoutInflater, int resource, ViewGroup root, boolean attachToRoot) {
        // The host application is null-checked first because isForceReplaceInflater dereferences
        // it.
        if (Redirect.getHostApplication() != null && isForceReplaceInflater(layoutInflater, resource)) {
            android.view.LayoutInflater inflater = layoutInflater.cloneInContext(Redirect.getHostApplication());
            return inflater.inflate(resource, root, attachToRoot);
        } else {
            return layoutInflater.inflate(resource, root, attachToRoot);
        }
    }

    public static View inflate(android.view.LayoutInflater layoutInflater, XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        return layoutInflater.inflate(parser, root, attachToRoot);
    }

    public static View inflate(android.view.LayoutInflater layoutInflater, int resource, ViewGroup root) {
        if (Redirect.getHostApplication() != null && isForceReplaceInflater(layoutInflater, resource)) {
            android.view.LayoutInflater inflater = layoutInflater.cloneInContext(Redirect.getHostApplication());
            return inflater.inflate(resource, root);
        } else {
            return layoutInflater.inflate(resource, root);
        }
    }

    public static View inflate(android.view.LayoutInflater layoutInflater, XmlPullParser parser, ViewGroup root) {
        return layoutInflater.inflate(parser, root);
    }

    // True when a plugin context inflates a resource whose package id byte is the host's.
    public static boolean isForceReplaceInflater(android.view.LayoutInflater layoutInflater, int resource) {
        Context baseContext = layoutInflater.getContext();
        // An inflater whose context already uses the host's Resources needs no swap.
        if (baseContext.getResources() == Redirect.getHostApplication().getResources()) {
            return false;
        }
        // Unwraps ContextWrapper layers until a PluginContext is found or the chain ends at a
        // context that is not a wrapper.
        while (baseContext instanceof ContextWrapper) {
            if (baseContext instanceof PluginContext) {
                break;
            }
            baseContext = ((ContextWrapper) baseContext).getBaseContext();
        }
        // The top byte of a resource id is its package id; e.g. 0x7f030001 & 0xFF000000 gives
        // 0x7f000000. The layout counts as the host's when that byte equals the same byte of the
        // host marker id.
        return (baseContext instanceof PluginContext) && (resource & 0xFF000000) == (R.id.agile_plugin_host_resource & 0xFF000000);
    }
}
