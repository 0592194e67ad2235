package com.pingan.aiinterview.webview.plugin;

/**
 * How a web page's plugin is hosted (the "pluginType" extra). A fragment-type page exposes the
 * MainPlugin bridge; any other type exposes the named plugin itself.
 */
public class PluginInfo {
    public static final int TYPE_FRAGMENT = 1;
}
