package alook.browser.files.fragment;

import alook.browser.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.Dimens;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;

import alook.browser.theme.ThemeColors;

import app.ui.SegmentedControl;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.C$$Anko$Factories$Sdk15View;
import org.jetbrains.anko.C$$Anko$Factories$Sdk15ViewGroup;

/**
 * Header row for the file list: a sort segmented control in the middle and a reverse-order button
 * at the end edge. It is built only in code through Factory.create.
 */
public final class FileSortViewHolder extends RecyclerView.ViewHolder {
    public static final ArrayList<String> sortOptions;
    public final ImageButton infoButton;
    public final SegmentedControl segmentControl;
    
    /**
     * Shared stateless factory. Call create once per holder the adapter needs.
     */
    public static final Factory factory = new Factory(null);

    
    static {
        // Labels are resolved once, when the class loads, so they keep the language in use at that
        // moment. Their order (date, name, size) sets the index each segment reports.
        sortOptions = CollectionsKt.arrayListOf(new String[] { Dimens.getString(R.string.date), Dimens.getString(R.string.name), Dimens.getString(R.string.size) });
    }
    
    public FileSortViewHolder(View itemView, ImageButton infoButton, SegmentedControl segmentCtrl) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(infoButton, "infoButton");
        Intrinsics.checkNotNullParameter(segmentCtrl, "segmentCtrl");
        this.infoButton = infoButton;
        this.segmentControl = segmentCtrl;
    }

    public final ImageButton getInfoButton() {
        return infoButton;
    }

    public final SegmentedControl getSegmentControl() {
        return segmentControl;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final FileSortViewHolder create(ViewGroup parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            
            // Holder that carries the built button out of the construction block into the holder's
            // constructor.
            Ref.ObjectRef<ImageButton> sortButton = new Ref.ObjectRef<>();
            
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "parent.context");
            AnkoContext layoutContext = AnkoContext.Companion.create(context, parent, false);

            _FrameLayout frameContainer = C$$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(layoutContext), 0));
            frameContainer.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getControlSize()));
            Sdk15PropertiesKt.setBackgroundColor(frameContainer, ThemeColors.iconPrimaryColor);
            frameContainer.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getControlSize()));

            // The control takes the shared sortOptions list, so segment indices follow its order.
            SegmentedControl segmentControl = new SegmentedControl(getSortOptions(), AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(frameContainer), 0));
            AnkoInternals.INSTANCE.addView(frameContainer, segmentControl);
            FrameLayout.LayoutParams segmentParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), Dimens.getSegmentHeight());
            // 17 is Gravity.CENTER, which centres the control in the row.
            segmentParams.gravity = 17;
            segmentControl.setLayoutParams(segmentParams);


            ImageButton imageButton = (ImageButton) C$$Anko$Factories$Sdk15View.INSTANCE.getIMAGE_BUTTON().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(frameContainer), 0));
            ImageButton button = imageButton;
            button.setBackground(null);
            button.setColorFilter(ThemeColors.buttonColor);
            Sdk15PropertiesKt.setImageResource(button, R.drawable.ic_file_reverse);
            AnkoInternals.INSTANCE.addView(frameContainer, (View) button);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(Dimens.getControlSize(), Dimens.getControlSize());
            // 8388613 is Gravity.END, so the button sits at the trailing edge and flips in
            // right-to-left layouts.
            buttonParams.gravity = 8388613;
            buttonParams.setMarginEnd(Dimens.getEndMargin());
            button.setLayoutParams(buttonParams);
            sortButton.element = button;
            
            // The container is attached to the layout context and also becomes the holder's
            // itemView.
            AnkoInternals.INSTANCE.addView(layoutContext, frameContainer);
            return new FileSortViewHolder(frameContainer, sortButton.element, segmentControl);
        }
    }

    public static final ArrayList getSortOptions() {
        return sortOptions;
    }
}
