package alook.browser.bookmarkedit;

import alook.browser.BaseActivity;
import alook.browser.R;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DialogsKt;
import app.ui.Separator;
import app.util.Drawables;
import alook.browser.theme.ThemeColors;

import colors.ColorViewHolder;

import app.ui.util.CommonExtensionsKt;
import app.ui.util.Dimens;
import app.ui.util.StringUtilsKt;

import kotlin.Unit;

import java.util.ArrayList;

import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.recyclerview.v7._RecyclerView;
import org.jetbrains.anko.C$$Anko$Factories$CustomViews;
import org.jetbrains.anko.C$$Anko$Factories$Sdk15View;
import org.jetbrains.anko.C$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.recyclerview.v7.C$$Anko$Factories$RecyclerviewV7ViewGroup;

public final class ColorSelectActivity extends BaseActivity {
    /**
     * Holds the same list object as ThemeColors.palette, not a copy.
     */
    public ArrayList<Integer> colors = ThemeColors.palette;
    public RecyclerView recyclerView;

    /**
     * Lets the user enter a colour outside the palette. A valid entry returns at once, like a
     * tapped swatch.
     */
    public final void showHexInputDialog() {
        final class HexInputListener extends Lambda implements Function1 {
            HexInputListener() {
                super(1);
            }

            public void onHexEntered(String data) {
                Intrinsics.checkNotNullParameter(data, "result");
                Integer parsed = StringUtilsKt.parseColor(data);
                // A null parse and a parse of 0 are treated alike. Fully transparent black
                // (0x00000000) therefore cannot be chosen here and shows the invalid-input toast
                // instead.
                int colorValue = (parsed != null) ? parsed : 0;
                if (colorValue != 0) {
                    finishWithColor(colorValue);
                } else {
                    CommonExtensionsKt.showFailToastRes(ColorSelectActivity.this, R.string.invalid_input);
                }
            }

            @Override
            public Object invoke(Object p1) {
                this.onHexEntered((String) p1);
                return Unit.INSTANCE;
            }
        }

        DialogsKt.createUrlEditDialogWithDefaults(this,
            null, R.string.custom_color, R.string.input_color_hex_code_like_dfdfdf, null,
            0,
            new HexInputListener(), 24, null);
    }

    /**
     * Picks column count and side padding from the screen width. Below 600 gives 4 columns with
     * width/30 padding. 600 to 768 inclusive gives 5 columns with width/10. Above 768 gives 7
     * columns with width/8. For example, 360 gives 4 columns and 12 padding, 700 gives 5 and 70,
     * and 1000 gives 7 and 125.
     */
    public final void updateGridLayout() {
        RecyclerView recyclerView;
        float screenWidth = DimensionsKt.px2dip(this, getWindowManager().getDefaultDisplay().getWidth());
        float padding = screenWidth / 30;
        int gridArr;
        if (600.0 <= screenWidth && screenWidth <= 768.0) {
            padding = screenWidth / 10;
            gridArr = 5;
        } else if (screenWidth > 768.0F) {
            padding = screenWidth / 8;
            gridArr = 7;
        } else {
            gridArr = 4;
        }

        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        recyclerView.setPaddingRelative(
            DimensionsKt.dip(this, padding), DimensionsKt.dip(this, 5),
            DimensionsKt.dip(this, padding),
            DimensionsKt.dip(this, 15)
        );

        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        // A new layout manager is set on every call, so the column count follows the current
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, gridArr));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Rotation or a size change can move the width into another band, so the grid is
        // recomputed.
        this.updateGridLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 32 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the keyboard opens for the
        // hex dialog.
        this.getWindow().setSoftInputMode(32);
        Function1<Context, _LinearLayout> containerFactory = C$$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY();
        AnkoInternals viewBuilder = AnkoInternals.INSTANCE;
        View box = containerFactory.invoke(viewBuilder.wrapContextIfNeeded(this, 0));
        _LinearLayout container = (_LinearLayout) box;
        container.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        Context separatorContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(container), 0);
        Separator separator = new Separator(separatorContext, false, false);
        Context backContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(separator), 0);
        ImageButton backButton = new ImageButton(backContext, null);
        backButton.setImageResource(R.drawable.ic_action_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor,
            ThemeColors.switchColor, ThemeColors.iconTint));
        CommonExtensionsKt.setSelectableBorderlessBackground(backButton);
        ColorSelectActivity activity = this;
        backButton.setOnClickListener(view5 -> onBackClick(activity, view5));
        viewBuilder.addView(separator, backButton);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(Dimens.getButtonSize(), CustomLayoutPropertiesKt.getMatchParent());
        backParams.setMarginStart(Dimens.getStartMargin());
        backButton.setLayoutParams(backParams);
        String title = this.getString(R.string.select_color);
        Context titleContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(separator), 0);
        TextView titleView = new TextView(titleContext, null);
        titleView.setText(title);
        Sdk15PropertiesKt.setTextColor(titleView, ThemeColors.rippleBorderColor);
        titleView.setTextSize(18.0F);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // 17 is Gravity.CENTER.
        titleView.setGravity(17);
        CommonExtensionsKt.setMediumStroke(titleView);
        viewBuilder.addView(separator, titleView);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
        titleParams.gravity = 17;
        Context startContext = separator.getContext();
        Intrinsics.checkNotNullExpressionValue(startContext, "context");
        int startMargin = DimensionsKt.dip(startContext, 80);
        Context endContext = separator.getContext();
        Intrinsics.checkNotNullExpressionValue(endContext, "context");
        // Equal margins at start and end keep the centred title clear of the back and add buttons
        // at either edge.
        titleParams.setMargins(startMargin, 0, DimensionsKt.dip(endContext, 80), 0);
        titleView.setLayoutParams(titleParams);
        Context addContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(separator), 0);
        ImageButton addButton = new ImageButton(addContext, null);
        addButton.setImageResource(R.drawable.ic_action_add);
        addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor,
            ThemeColors.switchColor,
            ThemeColors.iconTint));
        CommonExtensionsKt.setSelectableBorderlessBackground(addButton);
        addButton.setOnClickListener(view5 -> onAddClick(activity, view5));
        viewBuilder.addView(separator, addButton);
        FrameLayout.LayoutParams addParams = new FrameLayout.LayoutParams(Dimens.getButtonSize(), CustomLayoutPropertiesKt.getMatchParent());
        // 8388613 is Gravity.END, which puts the add button at the trailing edge in both layout
        // directions.
        addParams.gravity = 8388613;
        addParams.setMarginEnd(Dimens.getEndMargin());
        addButton.setLayoutParams(addParams);
        viewBuilder.addView(container, separator);
        separator.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getButtonSize()));
        View recyclerBox = (View) C$$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(container), 0));
        RecyclerView recycler = (_RecyclerView) recyclerBox;
        // Swatches scroll under the padding set in updateGridLayout instead of being clipped at
        // it.
        recycler.setClipToPadding(false);
        Sdk15PropertiesKt.setBackgroundColor(recycler, ThemeColors.fillColor);
        // Must be set here, because onStart runs after onCreate and calls updateGridLayout, which
        // reads this field.
        this.recyclerView = recycler;
        recycler.setAdapter(new ColorAdapter());
        viewBuilder.addView(container, recyclerBox);
        View recyclerLayoutView = (RecyclerView) recyclerBox;
        recyclerLayoutView.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        viewBuilder.addView(this, box);
    }

    public static final void onColorPicked(ColorSelectActivity activity, int value) {
        activity.finishWithColor(value);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also runs on every start, so the grid matches a width that changed while the activity
        // was stopped.
        this.updateGridLayout();
    }

    public static final void onBackClick(ColorSelectActivity it, View view) {
        Intrinsics.checkNotNullParameter(it, "this$0");
        it.finish();
    }

    public static final void onAddClick(ColorSelectActivity it, View view) {
        Intrinsics.checkNotNullParameter(it, "this$0");
        it.showHexInputDialog();
    }

    public final ArrayList<Integer> getColors() {
        return this.colors;
    }

    /**
     * Returns the chosen colour under the "color" extra on the launching intent. -1 is RESULT_OK.
     */
    public final void finishWithColor(int value) {
        this.getIntent().putExtra("color", value);
        this.setResult(-1, this.getIntent());
        this.finish();
    }

    public final class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        public static final void onItemClick(ColorSelectActivity this$0, int value, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            onColorPicked(this$0, value);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Object item = ColorSelectActivity.this.getColors().get(position);
            Intrinsics.checkNotNullExpressionValue(item, "colors[position]");
            int value = ((Number) item).intValue();
            CustomViewPropertiesKt.setBackgroundDrawable(holder.getColorView(), Drawables.createRoundRectDrawable(value, 0));
            View colorView = holder.getColorView();
            ColorSelectActivity activity = ColorSelectActivity.this;
            // The listener is reset on every bind, so a recycled holder reports the colour of its
            // current position.
            colorView.setOnClickListener(view -> onItemClick(activity, value, view));
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Ref.ObjectRef colorView = new Ref.ObjectRef<>();
            Ref.ObjectRef rootView = new Ref.ObjectRef<>();
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "onCreateViewHolder$lambda$4");
            Function1<Context, _FrameLayout> frameFactory = C$$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT();
            AnkoInternals viewBuilder = AnkoInternals.INSTANCE;
            View box = frameFactory.invoke(viewBuilder.wrapContextIfNeeded(context, 0));
            _FrameLayout frame = (_FrameLayout) box;
            Context frameContext = frame.getContext();
            Intrinsics.checkNotNullExpressionValue(frameContext, "context");
            // A row height of 70 fits the 60 swatch plus its 5 top and 5 bottom margins exactly.
            frame.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(frameContext, 70)));
            View colorBox = (View) C$$Anko$Factories$Sdk15View.INSTANCE.getVIEW().invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(frame), 0));
            viewBuilder.addView(frame, colorBox);
            Context widthContext = frame.getContext();
            Intrinsics.checkNotNullExpressionValue(widthContext, "context");
            int width = DimensionsKt.dip(widthContext, 60);
            Context heightContext = frame.getContext();
            Intrinsics.checkNotNullExpressionValue(heightContext, "context");
            int height = DimensionsKt.dip(heightContext, 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            Context topContext = frame.getContext();
            Intrinsics.checkNotNullExpressionValue(topContext, "context");
            params.topMargin = DimensionsKt.dip(topContext, 5);
            Context bottomContext = frame.getContext();
            Intrinsics.checkNotNullExpressionValue(bottomContext, "context");
            params.bottomMargin = DimensionsKt.dip(bottomContext, 5);
            params.gravity = 17;
            colorBox.setLayoutParams(params);
            colorView.element = colorBox;
            viewBuilder.addView(context, box);
            rootView.element = (FrameLayout) box;
            Object root = rootView.element;
            View colorResult = null;
            FrameLayout layout;
            if (root == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                layout = null;
            } else {
                layout = (FrameLayout) root;
            }
            Object color = colorView.element;
            if (color == null) {
                Intrinsics.throwUninitializedPropertyAccessException("colorView");
            } else {
                colorResult = (View) color;
            }
            return new ColorViewHolder(layout, colorResult);
        }

        @Override
        public int getItemCount() {
            return ColorSelectActivity.this.getColors().size();
        }
    }
}
