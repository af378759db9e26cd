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

    /** The page listener under the name the home pager's listener implements. */
    public interface PageListener extends PageChangeListener {
    }

    public PagerView(Context context) {
        super(context);
    }

    public void addOnPageChangeListener(final PageChangeListener listener) {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

    public void addPageChangeListener(PageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
