/*
 * Exposes page settings as typed getters and setters over the data() map inherited from
 * ComponentConfiguration, each value kept under a fixed string key. Booleans are stored as the
 * strings "true" and "false", the text that D2WKeyValueUnarchiver.decodeBoolForKey parses, while
 * vectors and strings are stored as given. Getters cast whatever is stored under their key back to
 * the expected type.
 */
package com.apple.client.directtoweb.common;

import java.util.Vector;

public class PageConfiguration extends ComponentConfiguration implements D2WKeyValueArchiving {

    // Keys
    private final static String ActionsKey = "actions";
    private final static String BackgroundColorForTableKey = "backgroundColorForTable";
    private final static String StaticPageKey = "staticPage";
    private final static String StaticPageAvailableInRuntimeKey = "staticPageAvailable";
    private final static String AlternativePagesInFrameworkKey = "alternativePagesInFramework";
    private final static String FrameKey = "frame";
    private final static String TitleKey = "title";

    public final void setStaticPageAvailableInRuntime(boolean newValue) {
        // The value is stored as text rather than as a Boolean, because the unarchiver only
        // decodes strings, vectors and dictionaries as values.
        data().put(StaticPageAvailableInRuntimeKey, (newValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));
    }

    public final boolean staticPageAvailableInRuntime() {
        String result = (String) data().get(StaticPageAvailableInRuntimeKey);
        // A missing key, or any text other than exactly "true", reads as false, so "TRUE" gives
        // false here even though Boolean.valueOf would accept it.
        return result == null ? false : result.equals(Boolean.TRUE.toString());
    }
    
    public final void setStaticPage(boolean newValue) {
        data().put(StaticPageKey, (newValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));
    }

    public final boolean staticPage() {
        String result = (String) data().get(StaticPageKey);
        return result == null ? false : result.equals(Boolean.TRUE.toString());
    }

    public final void setActions(Vector newValue) {
        data().put(ActionsKey, newValue);
    }

    public final Vector actions() {
        // Returns null when no actions were set, and the cast fails if something other than a
        // Vector is stored under this key.
        return (Vector) data().get(ActionsKey);
    }

    public final void setAlternativePagesInFramework(Vector newValue) {
        data().put(AlternativePagesInFrameworkKey, newValue);
    }

    public final Vector alternativePagesInFramework() {
        return (Vector) data().get(AlternativePagesInFrameworkKey);
    }

    public final void setBackgroundColorForTable(String newValue) {
        data().put(BackgroundColorForTableKey, newValue);
    }

    public final String backgroundColorForTable() {
        return (String) data().get(BackgroundColorForTableKey);
    }

    public final void setTitle(String newValue) {
        data().put(TitleKey, newValue);
    }

    public final String title() {
        return (String) data().get(TitleKey);
    }

    public final void setFrame(String newValue) {
        data().put(FrameKey, newValue);
    }

    public final String frame() {
        return (String) data().get(FrameKey);
    }
}
