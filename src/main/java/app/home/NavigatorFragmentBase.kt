/*
 * Fragment base that holds the listener receiving chosen URLs.
 */
package app.home

import androidx.fragment.app.Fragment

abstract class NavigatorFragmentBase : Fragment() {
    var host: UrlListener? = null

}
