/*
 * Holds ids of two integer resources: a rotation in degrees and a minimum screen width bucket.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$integer {

    public static int expand_more_horizontal_rotation_degree = 0x7f010001;
    public static int min_screen_width_bucket = 0x7f010001;
}
