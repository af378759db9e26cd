/*
 * Holds no fields, so no attr resource IDs exist here.
 */
package gen._components._autofill._android._main_autofill_java__assetres.srcjar;

public class R$attr {
}
