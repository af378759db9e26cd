// Stand-in for Anko's ViewPager DSL class and page-change listener builder
// (org.jetbrains.anko.support.v4, not served), over AndroidX's ViewPager.
@file:JvmName("SupportV4ListenersKt")

package org.jetbrains.anko.support.v4

import android.content.Context
import androidx.viewpager.widget.ViewPager

open class _ViewPager(ctx: Context) : ViewPager(ctx)

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var scrolled: ((Int, Float, Int) -> Unit)? = null
    private var selected: ((Int) -> Unit)? = null
    private var stateChanged: ((Int) -> Unit)? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    fun onPageScrolled(listener: (Int, Float, Int) -> Unit) {
        scrolled = listener
    }

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    fun onPageSelected(listener: (Int) -> Unit) {
        selected = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
        stateChanged?.invoke(state)
    }

    fun onPageScrollStateChanged(listener: (Int) -> Unit) {
        stateChanged = listener
    }
}

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    addOnPageChangeListener(__ViewPager_OnPageChangeListener().apply(init))
}
