/*
 * Builds its base with the constant 3, the given resource manager and an IconFactory of the given
 * size.
 */
package app.ui.icon;

public final class IconProvider extends ae.a_2 {
    public IconProvider(org.chromium.ui.resources.a_2.a_3 resManager, int size) {
        super(3, resManager, new IconFactory(size));
    }
}
