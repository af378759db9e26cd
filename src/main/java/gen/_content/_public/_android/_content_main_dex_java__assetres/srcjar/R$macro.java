package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Declares a public class with no fields, so code can name the type but cannot read any member
 * from it.
 */
public class R$macro {
}
