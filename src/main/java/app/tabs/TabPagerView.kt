/*
 * A PagerView subclass that adds nothing, built from a context.
 */
package app.tabs

import android.content.Context

import pager.PagerView

class TabPagerView(ctx: Context) : PagerView(ctx)
