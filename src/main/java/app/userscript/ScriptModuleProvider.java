/*
 * Maps category codes 1 to 4 to category names; any other code, including 0 or a negative, yields
 * the text "null".
 */
package app.userscript;

public final class ScriptModuleProvider {
    public static String categoryName(int type) {
        if (type == 1) {
            return "Grants";
        }
        if (type == 2) {
            return "Rules";
        }
        if (type == 3) {
            return "Sources";
        }
        return type == 4 ? "Dependencies" : "null";
    }
}
