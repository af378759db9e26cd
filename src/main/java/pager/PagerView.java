/*
 * Wraps ViewPager so callers can register either of two listener shapes, each adapted into a
 * standard OnPageChangeListener. PageChangeListener gets the offset fraction and then the
 * position, the reverse of ViewPager's order. PageListener gets the offset fraction and the offset
 * in pixels, and is never told the position while scrolling.
 */
package pager;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose page-change listeners get the page offset before the position. */
public class PagerView extends ViewPager {
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(float positionOffset, int position);

        void onPageScrollStateChanged(int state);
    }

    /** The home pager's listener: the offset in pixels after the offset fraction. */
    public interface PageListener {
        void onPageScrolled(float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public PagerView(Context context) {
        super(context);
    }

    /**
     * Each call registers a new wrapper, so adding the same listener twice delivers every event
     * twice.
     */
    public void addOnPageChangeListener(final PageChangeListener listener) {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For page 2 scrolled 30% toward page 3, this passes (0.3f, 2).
                listener.onPageScrolled(positionOffset, position);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void addPageChangeListener(final PageListener listener) {
        // It extends SimpleOnPageChangeListener but overrides all three callbacks, so every event
        // reaches the listener.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Moves to that page, animated when smoothScroll is true; ViewPager clamps a page outside the
     * adapter's range.
     */
    public void selectPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }
}
