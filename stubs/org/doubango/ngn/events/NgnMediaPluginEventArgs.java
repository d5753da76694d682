/*
 * Stand-in for doubango's org.doubango.ngn.events.NgnMediaPluginEventArgs: only the action name the
 * app listens for (the stand-in has no media plugins and never sends it).
 */
package org.doubango.ngn.events;

public class NgnMediaPluginEventArgs {
	public static final String ACTION_MEDIA_PLUGIN_EVENT = "org.doubango.ngn.events.NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT";
}
