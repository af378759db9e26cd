/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.base;

public final class ResourceBundle {
    private static String[] locales = new String[0];

    private ResourceBundle() {
    }

    /** Sets the locales whose resource paks are available. */
    public static void a(String[] availableLocales) {
        locales = availableLocales.clone();
    }
}
