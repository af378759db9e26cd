package alook.browser.theme

import java.util.regex.Pattern

/**
 * The patterns IpAddressValidator tries: a dotted IPv4 address whose four groups it then checks.
 */
class TranslateController {
    @JvmField
    val ipv4Patterns: Array<Pattern> = arrayOf(Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$"))
}
