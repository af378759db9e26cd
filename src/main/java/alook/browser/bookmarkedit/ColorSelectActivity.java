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

import e9.j_2;

import java.util.ArrayList;

import me.c0_2;
import me.c_2;
import me.m_2;
import me.n_2;
import me.o_2;
import me.r_2;
import me.w_2;

import p9.k_2;
import p9.l_2;
import p9.q_2;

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
        final class HexInputListener extends l_2 implements o9.l_2 {
            HexInputListener() {
                super(1);
            }

            public void onHexEntered(String data) {
                k_2.g(data, "result");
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
            public Object a(Object p1) {
                this.onHexEntered((String) p1);
                return j_2.a;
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
        float screenWidth = o_2.c(this, getWindowManager().getDefaultDisplay().getWidth());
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
            k_2.q("recyclerView");
            recyclerView = null;
        }
        recyclerView.setPaddingRelative(
            o_2.a(this, padding), o_2.b(this, 5),
            o_2.a(this, padding),
            o_2.b(this, 15)
        );

        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            k_2.q("recyclerView");
            recyclerView = null;
        }
        // A new layout manager is set on every call, so the column count follows the current
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, gridArr));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        k_2.g(newConfig, "newConfig");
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
        o9.l_2<Context, c0_2> containerFactory = me.a_2.a_5.b();
        oe.a_2 viewBuilder = oe.a_2.a;
        View box = containerFactory.a(viewBuilder.g(this, 0));
        c0_2 container = (c0_2) box;
        container.setLayoutParams(new LinearLayout.LayoutParams(m_2.a(), m_2.a()));
        Context separatorContext = viewBuilder.g(viewBuilder.f(container), 0);
        Separator separator = new Separator(separatorContext, false, false);
        Context backContext = viewBuilder.g(viewBuilder.f(separator), 0);
        ImageButton backButton = new ImageButton(backContext, null);
        backButton.setImageResource(R.drawable.ic_action_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor,
            ThemeColors.switchColor, ThemeColors.iconTint));
        CommonExtensionsKt.setSelectableBorderlessBackground(backButton);
        ColorSelectActivity activity = this;
        backButton.setOnClickListener(view5 -> onBackClick(activity, view5));
        viewBuilder.c(separator, backButton);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(Dimens.getButtonSize(), m_2.a());
        backParams.setMarginStart(Dimens.getStartMargin());
        backButton.setLayoutParams(backParams);
        String title = this.getString(R.string.select_color);
        Context titleContext = viewBuilder.g(viewBuilder.f(separator), 0);
        TextView titleView = new TextView(titleContext, null);
        titleView.setText(title);
        r_2.i(titleView, ThemeColors.rippleBorderColor);
        titleView.setTextSize(18.0F);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // 17 is Gravity.CENTER.
        titleView.setGravity(17);
        CommonExtensionsKt.setMediumStroke(titleView);
        viewBuilder.c(separator, titleView);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(m_2.a(), m_2.b());
        titleParams.gravity = 17;
        Context startContext = separator.getContext();
        k_2.f(startContext, "context");
        int startMargin = o_2.b(startContext, 80);
        Context endContext = separator.getContext();
        k_2.f(endContext, "context");
        // Equal margins at start and end keep the centred title clear of the back and add buttons
        // at either edge.
        titleParams.setMargins(startMargin, 0, o_2.b(endContext, 80), 0);
        titleView.setLayoutParams(titleParams);
        Context addContext = viewBuilder.g(viewBuilder.f(separator), 0);
        ImageButton addButton = new ImageButton(addContext, null);
        addButton.setImageResource(R.drawable.ic_action_add);
        addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor,
            ThemeColors.switchColor,
            ThemeColors.iconTint));
        CommonExtensionsKt.setSelectableBorderlessBackground(addButton);
        addButton.setOnClickListener(view5 -> onAddClick(activity, view5));
        viewBuilder.c(separator, addButton);
        FrameLayout.LayoutParams addParams = new FrameLayout.LayoutParams(Dimens.getButtonSize(), m_2.a());
        // 8388613 is Gravity.END, which puts the add button at the trailing edge in both layout
        // directions.
        addParams.gravity = 8388613;
        addParams.setMarginEnd(Dimens.getEndMargin());
        addButton.setLayoutParams(addParams);
        viewBuilder.c(container, separator);
        separator.setLayoutParams(new LinearLayout.LayoutParams(m_2.a(), Dimens.getButtonSize()));
        View recyclerBox = (View) pe.a_2.a_5.a().a(viewBuilder.g(viewBuilder.f(container), 0));
        RecyclerView recycler = (pe.b_2) recyclerBox;
        // Swatches scroll under the padding set in updateGridLayout instead of being clipped at
        // it.
        recycler.setClipToPadding(false);
        r_2.a(recycler, ThemeColors.fillColor);
        // Must be set here, because onStart runs after onCreate and calls updateGridLayout, which
        // reads this field.
        this.recyclerView = recycler;
        recycler.setAdapter(new ColorAdapter());
        viewBuilder.c(container, recyclerBox);
        View recyclerLayoutView = (RecyclerView) recyclerBox;
        recyclerLayoutView.setLayoutParams(new LinearLayout.LayoutParams(m_2.a(), m_2.a()));
        viewBuilder.a(this, box);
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
        k_2.g(it, "this$0");
        it.finish();
    }

    public static final void onAddClick(ColorSelectActivity it, View view) {
        k_2.g(it, "this$0");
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
            k_2.g(this$0, "this$0");
            onColorPicked(this$0, value);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            k_2.g(holder, "holder");
            Object item = ColorSelectActivity.this.getColors().get(position);
            k_2.f(item, "colors[position]");
            int value = ((Number) item).intValue();
            n_2.a(holder.getColorView(), Drawables.createRoundRectDrawable(value, 0));
            View colorView = holder.getColorView();
            ColorSelectActivity activity = ColorSelectActivity.this;
            // The listener is reset on every bind, so a recycled holder reports the colour of its
            // current position.
            colorView.setOnClickListener(view -> onItemClick(activity, value, view));
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            k_2.g(parent, "parent");
            q_2 colorView = new q_2<>();
            q_2 rootView = new q_2<>();
            Context context = parent.getContext();
            k_2.f(context, "onCreateViewHolder$lambda$4");
            o9.l_2<Context, w_2> frameFactory = c_2.a_5.a();
            oe.a_2 viewBuilder = oe.a_2.a;
            View box = frameFactory.a(viewBuilder.g(context, 0));
            w_2 frame = (w_2) box;
            Context frameContext = frame.getContext();
            k_2.f(frameContext, "context");
            // A row height of 70 fits the 60 swatch plus its 5 top and 5 bottom margins exactly.
            frame.setLayoutParams(new FrameLayout.LayoutParams(m_2.a(), o_2.b(frameContext, 70)));
            View colorBox = (View) me.b_2.a_5.i().a(viewBuilder.g(viewBuilder.f(frame), 0));
            viewBuilder.c(frame, colorBox);
            Context widthContext = frame.getContext();
            k_2.f(widthContext, "context");
            int width = o_2.b(widthContext, 60);
            Context heightContext = frame.getContext();
            k_2.f(heightContext, "context");
            int height = o_2.b(heightContext, 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            Context topContext = frame.getContext();
            k_2.f(topContext, "context");
            params.topMargin = o_2.b(topContext, 5);
            Context bottomContext = frame.getContext();
            k_2.f(bottomContext, "context");
            params.bottomMargin = o_2.b(bottomContext, 5);
            params.gravity = 17;
            colorBox.setLayoutParams(params);
            colorView.a = colorBox;
            viewBuilder.b(context, box);
            rootView.a = (FrameLayout) box;
            Object root = rootView.a;
            View colorResult = null;
            FrameLayout layout;
            if (root == null) {
                k_2.q("rootView");
                layout = null;
            } else {
                layout = (FrameLayout) root;
            }
            Object color = colorView.a;
            if (color == null) {
                k_2.q("colorView");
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
