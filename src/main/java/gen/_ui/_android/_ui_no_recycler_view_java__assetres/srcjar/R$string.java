/*
 * Holds ids of string resources for accessibility labels, copy confirmations, URL expanded and
 * truncated states, and error messages. Each field is an id; the text is read with
 * Context.getString or through Resources.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$string {

    public static int accessibility_list_menu_button = 0x7f010001;
    public static int accessibility_toolbar_btn_menu = 0x7f010001;
    public static int copied = 0x7f010001;
    public static int copy_to_clipboard_failure_message = 0x7f010001;
    public static int elided_url_text_view_url_expanded = 0x7f010001;
    public static int elided_url_text_view_url_truncated = 0x7f010001;
    public static int image_copied = 0x7f010001;
    public static int link_copied = 0x7f010001;
    public static int low_memory_error = 0x7f010001;
    public static int opening_android_media_picker = 0x7f010001;
    public static int opening_file_error = 0x7f010001;
    public static int permission_denied_error = 0x7f010001;
}
