/*
 * Shows either the privacy policy or the user agreement as a full-screen page built in code. The
 * boolean "privacy" extra chooses both the title and the asset file. A top bar holds a back
 * button, a centered title and a Done label, and both buttons just finish the activity. Below the
 * bar, the asset text fills the rest of the screen with one passage in bold. The container becomes
 * the activity's content only after all its children are added.
 */
package alook.browser;

import app.ui.util.CommonExtensionsKt;
import app.ui.util.Dimens;
import app.ui.util.StringUtilsKt;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alook.browser.theme.ThemeColors;

import app.ui.Separator;

import app.layout.ContainerView;
import app.layout.LayoutSizes;
import org.jetbrains.anko.DimensionsKt;
import app.layout.ViewFactories;
import app.layout.ViewStyler;
import app.layout.ViewTypes;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PrivacyActivity extends BaseActivity {

    /**
     * Back and Done behave the same way: each finishes the activity without setting a result.
     */
    public static final void onBackClicked(PrivacyActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    public static final void onDoneClicked(PrivacyActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra defaults to false, which selects the agreement.
        boolean isPrivacy = getIntent().getBooleanExtra("privacy", false);
        Function1<Context, ContainerView> containerFactory = ViewTypes.INSTANCE.createContainer();
        AnkoInternals viewBuilder = AnkoInternals.INSTANCE;
        View invoke = containerFactory.invoke(viewBuilder.wrapContextIfNeeded(this, 0));
        ContainerView containerView = (ContainerView) invoke;
        // The Separator acts as the top bar. The back button, title and Done label are all added
        // to it and placed with FrameLayout params.
        Separator separator = new Separator(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(containerView), 0), false, false);
        ImageButton imageButton = new ImageButton(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(separator), 0), null);
        imageButton.setImageResource(R.drawable.ic_action_back);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tint list gives the icon separate normal, pressed and disabled colors.
        imageButton.setImageTintList(ThemeColors.colorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor, ThemeColors.buttonDisabledColor));
        CommonExtensionsKt.setSelectableBorderlessBackground(imageButton);
        PrivacyActivity activity = this;
        imageButton.setOnClickListener(v -> onBackClicked(activity, v));
        viewBuilder.addView(separator, imageButton);
        // The back button is one icon size wide and as tall as the bar, inset at the start by the
        // standard margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Dimens.getIconSize(), LayoutSizes.matchParent());
        layoutParams.setMarginStart(Dimens.getMargin());
        imageButton.setLayoutParams(layoutParams);
        String stringRes = Dimens.getStringRes(isPrivacy ? R.string.privacy : R.string.agreement);
        TextView textView2 = new TextView(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(separator), 0), null);
        textView2.setText(stringRes);
        ViewStyler.applyTextColor(textView2, ThemeColors.rippleBorderColor);
        textView2.setTextSize(18.0f);
        // The title keeps to one line and is cut with an ellipsis at the end if it is too long.
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setGravity(17);
        CommonExtensionsKt.setBoldMediumStroke(textView2);
        viewBuilder.addView(separator, textView2);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent());
        layoutParams2.gravity = 17;
        Context context = separator.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        int iDpToPx = DimensionsKt.dip(context, 80);
        Context context2 = separator.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        // The 80 dp margins on both sides keep the centered title from running under the back
        // button and the Done label.
        layoutParams2.setMargins(iDpToPx, 0, DimensionsKt.dip(context2, 80), 0);
        textView2.setLayoutParams(layoutParams2);
        String string = AppUtils.getContext().getString(R.string.done);
        TextView textView4 = new TextView(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(separator), 0), null);
        // setText is skipped when the resource lookup yields null, leaving the label empty.
        if (string != null) {
            textView4.setText(string);
        }
        textView4.setGravity(17);
        CommonExtensionsKt.setTextSizeSp(textView4, 17.5f);
        ViewStyler.applyBold(textView4, true);
        CommonExtensionsKt.setBoldMediumStroke(textView4);
        textView4.setTextColor(ThemeColors.colorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor, ThemeColors.buttonDisabledColor));
        Context context3 = textView4.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        int iDpToPx2 = DimensionsKt.dip(context3, 12);
        Context context4 = textView4.getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "context");
        // 12 dp of horizontal padding widens the tap area around the Done text.
        textView4.setPadding(iDpToPx2, 0, DimensionsKt.dip(context4, 12), 0);
        CommonExtensionsKt.setSelectableBorderlessBackground(textView4);
        textView4.setOnClickListener(v -> onDoneClicked(activity, v));
        viewBuilder.addView(separator, textView4);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(LayoutSizes.wrapContent(), LayoutSizes.matchParent());
        layoutParams3.gravity = 8388613;
        layoutParams3.setMarginEnd(Dimens.getMargin());
        textView4.setLayoutParams(layoutParams3);
        viewBuilder.addView(containerView, separator);
        // The bar takes the full width and one icon size of height, using LinearLayout params
        // inside the container.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LayoutSizes.matchParent(), Dimens.getIconSize()));
        View view = (View) ViewFactories.INSTANCE.textView().invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(containerView), 0));
        TextView textView5 = (TextView) view;
        // The file name follows the same flag as the title, so the title and body always match.
        String assetText = StringUtilsKt.readAsset(isPrivacy ? "privacy.txt" : "agreement.txt");
        // The part between these two headings is shown in bold
        int iIndexOf$default = StringsKt.indexOf(assetText, "Alook\u6d4f\u89c8\u5668\u4f1a\u6536\u96c6\u54ea\u4e9b\u7528\u6237\u6570\u636e\uff1a", 0, false);
        int iIndexOf$default2 = StringsKt.indexOf(assetText, "\u3010\u8bbe\u5907\u654f\u611f\u6743\u9650\u4f7f\u7528\u8bf4\u660e\u3011", 0, false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(assetText);
        // Both headings must be found, or the text is shown with no bold. The span starts at the
        // first heading and stops just before the second.
        if (iIndexOf$default != -1 && iIndexOf$default2 != -1) {
            spannableStringBuilder.setSpan(new StyleSpan(1), iIndexOf$default, iIndexOf$default2, 33);
        }
        textView5.setText(spannableStringBuilder);
        textView5.setPadding(Dimens.getMargin(), Dimens.getMargin(), Dimens.getMargin(), 0);
        ViewStyler.applyTextColor(textView5, ThemeColors.rippleBorderColor);
        // The text view fills the remaining space, and ScrollingMovementMethod lets it scroll its
        // own content.
        textView5.setMovementMethod(new ScrollingMovementMethod());
        viewBuilder.addView(containerView, view);
        textView5.setLayoutParams(new LinearLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent()));
        viewBuilder.addView(this, invoke);
    }
}
