/*
 * One click listener shared by two unrelated targets, chosen by the type code: 0 closes the DLNA
 * fragment, and any other value pages a gallery back.
 */
package dlna;

import alook.browser.ViewUtils;

import gallery.GalleryView;

import android.view.View;

public final class OnClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public OnClickHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                DlnaFragment fragment = (DlnaFragment) target;
                fragment.dismiss();
                return;
            }
            // At position 0 the computed index is -1, so instead of paging, the toolbar root is
            // passed to setVisibleOrInvisible with true; otherwise the pager scrolls smoothly to
            // the previous item.
            default: {
                GalleryView galleryView = (GalleryView) target;
                int prev = galleryView.getCurrentPosition() - 1;
                if (prev < 0)
                    ViewUtils.setVisibleOrInvisible(galleryView.toolbar.root, true);
                else
                    galleryView.viewPager.setCurrentItem(prev, true);
                return;
            }
        }
    }
}
