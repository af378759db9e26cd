/*
 * Handles the button picked in the choice dialog for a script missing its metadata, then opens a
 * bottom sheet for the new script. The sheet always has a name field; the automatic choice adds a
 * scope field and a run-at row. Name, scope, run-at and preview state go to the preview, submit
 * and picker handlers, and the sheet is stored on the controller before it is shown.
 */
package app.userscript;

import alook.browser.BaseBrowserActivity;
import alook.browser.R;
import java.util.Arrays;
import kotlin.jvm.internal.Ref;
import app.settings.InputViewHolder;
import app.settings.RunAtRow;
import text.StringUtils2;
import alook.browser.theme.DrawableFactory;
import alook.browser.theme.ThemeColors;
import org.jetbrains.anko.DimensionsKt;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class ScriptCreateClickListener implements DialogInterface.OnClickListener {
    public final Ref.BooleanRef selected;
    public final UserscriptInstallController owner;
    public final ScriptParseResult.MissingMetadata input;
    public final String scriptName;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Ref.BooleanRef selectionState = this.selected;
        UserscriptInstallController userscriptInstallController = this.owner;
        ScriptParseResult.MissingMetadata scriptSource = this.input;
        String name = this.scriptName;
        // Marking the flag records that a choice was made, so a dismiss handler reading the same
        // holder, such as DialogDismissListener2, does not cancel afterwards.
        selectionState.element = true;
        // The choice dialog stops being tracked here; the new sheet is tracked in the dialog field
        // further down.
        userscriptInstallController.alertDialog = null;
        // Button 1 chooses the automatic script, any other the manual one
        boolean automatic = which == 1;
        BaseBrowserActivity baseBrowserActivity = userscriptInstallController.activity;
        FrameLayout frameLayout = new FrameLayout(baseBrowserActivity);
        InputViewHolder inputViewHolder = InputViewHolder.Factory.create(frameLayout);
        inputViewHolder.titleView.setText(R.string.name);
        if (name == null) {
            String originUrl = scriptSource.getOriginURL();
            String lastPathSegment = originUrl != null ? Uri.parse(originUrl).getLastPathSegment() : null;
            name = lastPathSegment != null ? StringUtils2.ensureSuffix(".js", lastPathSegment) : null;
            if (name == null) {
                name = userscriptInstallController.activity.getString(R.string.untitle);
            }
        }
        inputViewHolder.inputView.setText(name);
        InputViewHolder scopeViewHolder = InputViewHolder.Factory.create(frameLayout);
        scopeViewHolder.titleView.setText(R.string.userscript_scope);
        scopeViewHolder.inputView.setHint("*://example.com/*");
        // Scope starts as "*", while the hint shows a host-specific pattern form.
        scopeViewHolder.inputView.setText("*");
        List holders = Arrays.asList(inputViewHolder, scopeViewHolder);
        // Widen every title to the widest one so the inputs line up
        Iterator iterator = holders.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Object first = iterator.next();
        ((InputViewHolder) first).titleView.measure(0, 0);
        int measuredWidth = ((InputViewHolder) first).titleView.getMeasuredWidth();
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            ((InputViewHolder) candidate).titleView.measure(0, 0);
            int candidateWidth = ((InputViewHolder) candidate).titleView.getMeasuredWidth();
            if (measuredWidth < candidateWidth) {
                measuredWidth = candidateWidth;
            }
        }
        Iterator holderIterator = holders.iterator();
        while (holderIterator.hasNext()) {
            InputViewHolder holder = (InputViewHolder) holderIterator.next();
            holder.titleView.getLayoutParams().width = measuredWidth;
            EditText editText = holder.inputView;
            // Each input gets a rounded background with an 8dp radius, inset 7dp top and bottom so
            // it sits shorter than the row, and 10dp side padding keeps text off the rounded ends.
            GradientDrawable background = DrawableFactory.createRoundedRect(ThemeColors.subtleTextColor, DimensionsKt.dip(userscriptInstallController.activity, 8));
            editText.setBackground(new InsetDrawable(background, 0, DimensionsKt.dip(userscriptInstallController.activity, 7), 0, DimensionsKt.dip(userscriptInstallController.activity, 7)));
            editText.setGravity(8388629);
            editText.setPadding(DimensionsKt.dip(userscriptInstallController.activity, 10), 0, DimensionsKt.dip(userscriptInstallController.activity, 10), 0);
        }
        // Run-at is shared by the picker and the submit handler, the preview value by the preview
        // action and the submit handler, so what one writes the other reads; run-at starts as
        // document-end while the row displays DOMContentLoaded.
        Ref.ObjectRef<String> runAtHolder = new Ref.ObjectRef<>();
        runAtHolder.element = "document-end";
        Ref.ObjectRef<String> previewHolder = new Ref.ObjectRef<>();
        previewHolder.element = "";
        RunAtRow runAtRow = RunAtRow.RunAtRowFactory.create(frameLayout, 1);
        runAtRow.labelView.setText(R.string.run_at);
        runAtRow.labelView.setTextColor(ThemeColors.disabledTextColor);
        runAtRow.valueView.setText("DOMContentLoaded");
        runAtRow.container.setOnClickListener(new RunAtPickerListener(userscriptInstallController, runAtHolder, runAtRow));
        String string = baseBrowserActivity.getString(automatic ? R.string.userscript_automatic : R.string.userscript_manual);
        DeferredReloadAction deferredReloadAction = new DeferredReloadAction(userscriptInstallController, previewHolder, scriptSource);
        CancelAction cancelAction = new CancelAction(userscriptInstallController);
        BottomSheetDialog userScriptDialog = new BottomSheetDialog(baseBrowserActivity, string, R.string.preview, deferredReloadAction, cancelAction);
        userScriptDialog.onSubmit = new ScopedRuleSaver(inputViewHolder, userscriptInstallController, scopeViewHolder, runAtHolder, automatic, previewHolder, scriptSource);
        userScriptDialog.container.addView(inputViewHolder.itemView);
        // Manual mode shows only the name field, yet the submit handler still receives the scope
        // holder and run-at value with their defaults.
        if (automatic) {
            userScriptDialog.container.addView(scopeViewHolder.itemView);
            userScriptDialog.container.addView(runAtRow.itemView);
        }
        // A configuration change while the sheet is open goes to CancelReference on the
        // controller.
        userScriptDialog.onConfigChange = new CancelReference(userscriptInstallController);
        // The controller keeps a reference to the sheet before it is shown.
        userscriptInstallController.dialog = userScriptDialog;
        userScriptDialog.show();
    }

    public ScriptCreateClickListener(Ref.BooleanRef selectionState, UserscriptInstallController userscriptInstallController, ScriptParseResult.MissingMetadata scriptSource, String scriptName) {
        this.selected = selectionState;
        this.owner = userscriptInstallController;
        this.input = scriptSource;
        this.scriptName = scriptName;
    }
}
