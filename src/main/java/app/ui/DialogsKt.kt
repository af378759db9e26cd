/*
 * Shows alert dialogs in three forms: message dialogs through AlertDialogBuilder, one-field input
 * dialogs, and multi-field input dialogs on an Activity. The input forms put their EditText fields
 * in a vertical Anko LinearLayout and hand those fields to the button and show listeners. They
 * also set the state-visible soft input mode before showing. Every form calls show inside a try
 * that logs any exception through Logger2 rather than passing it on. The one-field path resolves
 * resources in showTextEditDialog and does the work in showTextEditDialogFull. The later functions
 * only rename, reorder or default arguments, some choosing defaults from mask bits.
 */
@file:JvmName("DialogsKt")

package app.ui

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.AnkoContext
import alook.browser.CancelActionListener
import alook.browser.DialogUtils
import alook.browser.Dimens
import alook.browser.R
import android.app.Activity
import android.content.Context
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.internals.AnkoInternals
import log.Logger2
import tabs.CompleteTask
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip

/**
 * The message resource is always set, while a null titleRes leaves the title out. The dialog is
 * shown before the builder is returned.
 */
internal fun Context.showDialog(
   @StringRes messageRes: Int,
   @StringRes titleRes: Int? = null,
   l: (AlertDialogBuilder.() -> Unit)? = null,
): AlertDialogBuilder {
   return AlertDialogBuilder(this).apply {
      titleRes?.let { builder.setTitle(it) }
      builder.setMessage(messageRes)

      // The setup block runs after the title and message are set but before show, so it can add
      // buttons or replace either text.
      val configure = l

      if (configure != null) {
         configure.invoke(this)
      }

      try {
         show()
      } catch (e: Exception) {
         // A failed show is only logged, and the builder is returned either way.
         Logger2.logException(e)
      }
   }
}

/**
 * A null or empty message sets no message, while a non-null title is set even when it is empty.
 * For example, showTextDialog("", "Saved") gives a dialog with a title only.
 */
internal fun Context.showTextDialog(message: CharSequence?, title: CharSequence? = null, l: (AlertDialogBuilder.() -> Unit)? = null): AlertDialogBuilder =
   AlertDialogBuilder(this).apply {
      title?.also { builder.setTitle(it) }
      if (message != null) {
         if (message.isNotEmpty()) {
            builder.setMessage(message)
         }
      }

      val configure = l

      if (configure != null) {
         configure.invoke(this)
      }

      try {
         show()
      } catch (e: Exception) {
         Logger2.logException(e)
      }
   }

/**
 * Turns the title and hint resources into strings with Dimens.getStringRes, keeping null as null,
 * and forwards them with no cancel callback.
 */
internal fun Context.showTextEditDialog(
   initialText: String?,
   @StringRes titleRes: Int?,
   @StringRes hintRes: Int?,
   message: String? = null,
   @StringRes okRes: Int = R.string.ok,
   onResult: ((String) -> Unit)?,
): EditText {
   return showTextEditDialogFull(
      initialText, titleRes?.let { Dimens.getStringRes(it) }, hintRes?.let { Dimens.getStringRes(it) }, message, okRes, onResult,
      cancelCallback = null
   )
}

internal fun Context.showTextEditDialogFull(
   initialText: String?,
   title: String?,
   hint: String?,
   message: String?,
   @StringRes okRes: Int,
   onResult: ((String) -> Unit)?,
   cancelCallback: CompleteTask?,
): EditText {
   val builder = DialogUtils.createAlertBuilder(this, true)

   title?.also { builder.setTitle(it) }

   lateinit var urlEditText: EditText

   if (message != null) {
      if (message.isNotEmpty()) {
         builder.setMessage(message)
      }
   }
   val layoutContext: AnkoContext<*> = AnkoContext.create(this)

   val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0)

   val container = _LinearLayout(context)
   container.apply {
      // 1 is LinearLayout.VERTICAL.
      orientation = 1
      setLayoutParams(LinearLayout.LayoutParams(-1, -2))
   }

   val context2 = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)

   val editText = EditText(context2)
   editText.setText(initialText)
   editText.setTextColor(ThemeColors.disabledTextColor)
   editText.setHintTextColor(ThemeColors.dividerColor)
   if (hint != null) {
      editText.setHint(hint)
   }

   // Puts the cursor after the initial text, or at position 0 when the text is null.
   editText.setSelection(initialText?.length ?: 0)

   val context3: Context = editText.context
   // Caps the field at 120 dp, which is 360 px at density 3.
   val dpToPx = context3.dip(120)

   editText.maxHeight = dpToPx

   AnkoInternals.addView(container, editText)
   LinearLayout.LayoutParams(-1, -2).also {
      // The top margin depends on what sits above the field. With a message it is 0. Without a
      // message but with a title it is one SIZE_8DP. With neither it is two SIZE_8DP.
      val topMargin = if (message == null) {
         if (title != null) Dimens.SIZE_8DP else Dimens.SIZE_8DP * 2
      } else {
         0
      }
      val spacing = Dimens.SIZE_8DP
      it.setMargins(spacing, topMargin, spacing, spacing)
      editText.setLayoutParams(it)
   }

   urlEditText = editText

   AnkoInternals.addView(layoutContext, container)

   builder.setView(container)

   // The OK listener and the show listener get the same EditText that this function returns.
   builder.setPositiveButton(okRes, EditTextConfirmListener(onResult, urlEditText))
   builder.setNegativeButton(R.string.cancel, IconLoadCallback(cancelCallback))

   // The dialog is created rather than shown through the builder, so the show listener can be
   // handed the dialog and the window can be set up before show.
   val dialog = builder.create()
   val listener = ColorPickedCallback(dialog, onResult, urlEditText)
   dialog.setOnShowListener(listener)

   val softInputStateVisible = 4
   val window = dialog.window
   window?.setSoftInputMode(softInputStateVisible)

   try {
      dialog.show()
   } catch (e: Exception) {
      Logger2.logException(e)
   }
   // The field is returned even when show threw, so the caller may hold a field whose dialog never
   // appeared.
   return urlEditText
}

/**
 * Builds one field for each entry of hints and uses that entry as the field's initial text.
 * hintRes gives the hint at the same index, and when it is shorter or holds null, that field gets
 * no hint. Returns the shown dialog, or null if show threw.
 */
internal fun Activity.showMultiFieldDialog(
   hints: List<String?>,
   title: String,
   hintRes: List<Int?>,
   hideKeyboard: Boolean,
   message: String? = null,
   @StringRes okRes: Int = R.string.ok,
   showPassword: List<Boolean>? = null,
   cancelAction: (() -> Unit)? = null,
   @StringRes neutralRes: Int? = null,
   neutralAction: NeutralAction? = null,
   l: ((List<EditText>) -> Unit)?,
): AlertDialog? {

   val builder = DialogUtils.createAlertBuilder(this, false)

   // An empty title is left out, whereas the one-field dialog sets any non-null title.
   if (title.isNotEmpty()) {
      builder.setTitle(title)
   }

   // The fields are kept in hints order, and this same list goes to the OK listener and the show
   // listener.
   val array = ArrayList<EditText>()

   if (message != null) {
      if (message.isNotEmpty()) {
         builder.setMessage(message)
      }
   }
   val layoutContext: AnkoContext<*> = AnkoContext.create(this)

   val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0)
   val viewGroup = _LinearLayout(context)

   viewGroup.apply {
      orientation = 1
      setLayoutParams(LinearLayout.LayoutParams(-1, -2))
   }

   for (i in hints.indices) {
      val s = hints[i]
      val editContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(viewGroup), 0)

      val editText = EditText(editContext)
      editText.setText(s)
      editText.setTextColor(ThemeColors.disabledTextColor)
      editText.setHintTextColor(ThemeColors.dividerColor)
      if (hintRes.size > i && hintRes[i] != null) {
         editText.setHint(hintRes[i]!!)
      }

      editText.setSelection(if (s != null) s.length else 0)

      AnkoInternals.addView(viewGroup, editText)

      val layoutParams = LinearLayout.LayoutParams(-1, -2)
      // This follows the one-field rule, except that a title counts only when it is non-empty.
      // Every field gets the same top margin.
      val topMargin = if (message != null) 0 else (if (title.isNotEmpty()) Dimens.SIZE_8DP else Dimens.SIZE_8DP * 2)
      val spacing = Dimens.SIZE_8DP
      layoutParams.setMargins(spacing, topMargin, spacing, spacing)
      editText.setLayoutParams(layoutParams)

      // showPassword is read at each field's index, so when it is given it needs at least as many
      // entries as hints.
      if (showPassword != null && showPassword[i]) {

         val inputTypeTextPassword =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

         editText.setInputType(inputTypeTextPassword)
      }
      array.add(editText)
   }

   // Attach the fields container to the layout context
   if ((layoutContext as Any) is ViewGroup) {
      (layoutContext as ViewGroup).addView(viewGroup)
   } else {
      layoutContext.addView(viewGroup, null)
   }

   builder.setView(viewGroup)

   builder.setPositiveButton(okRes, BackClickListener(l, array))
   // The cancel button always gets a DoneClickListener, even when cancelAction is null. A non-null
   // cancelAction is also hooked to the dialog's cancel event.
   builder.setNegativeButton(R.string.cancel, DoneClickListener(cancelAction))
   if (cancelAction != null) {
      val listener = CancelActionListener(1, cancelAction)
      builder.setOnCancelListener(listener)
   }

   // The neutral button appears only when a label is given, and its action may still be null.
   if (neutralRes != null) {
      builder.setNeutralButton(neutralRes, ScriptBundle(neutralAction))
   }

   val dialog = builder.create()
   val listener = DrawableHelper(array, hideKeyboard, l, dialog)
   dialog.setOnShowListener(listener)

   val softInputStateVisible = 4
   val window = dialog.window
   window?.setSoftInputMode(softInputStateVisible)

   try {
      dialog.show()
   } catch (e: Exception) {
      Logger2.logException(e)
      // Unlike the one-field dialog, a failed show returns null here.
      return null
   }

   return dialog
}

/** Read by the dialog listeners that take no value of their own. */
const val defaultValue = 0

/**
 * Null means no extra setup. When a block is given, it runs with the builder as receiver before
 * the dialog is shown.
 */
private typealias DialogSetup = (AlertDialogBuilder.() -> Unit)?

// The same dialogs with the context as first argument, and under the other names callers use.
@JvmName("showDialogIn")
internal fun showDialog(context: Context, @StringRes messageRes: Int, @StringRes titleRes: Int?, l: DialogSetup = null) =
   context.showDialog(messageRes, titleRes, l)

/**
 * These JvmName annotations are needed because a Context extension compiles to a static method
 * with the Context as its first parameter. That signature would clash with these context-first
 * functions.
 */
@JvmName("showTextDialogIn")
internal fun showTextDialog(context: Context, message: CharSequence?, title: CharSequence? = null, l: DialogSetup = null) =
   context.showTextDialog(message, title, l)

/**
 * This overload applies the empty-message rule of showTextDialog, while the Int overload below
 * always sets the message resource.
 */
internal fun Context.showAlert(message: CharSequence?, title: CharSequence? = null, l: DialogSetup = null) =
   showTextDialog(message, title, l)

internal fun Context.showAlert(@StringRes messageRes: Int, @StringRes titleRes: Int? = null, l: DialogSetup = null) =
   showDialog(messageRes, titleRes, l)

@JvmName("showAlertIn")
internal fun showAlert(context: Context, message: CharSequence?, title: CharSequence?, l: DialogSetup = null) =
   context.showTextDialog(message, title, l)

@JvmName("showAlertResIn")
internal fun showAlert(context: Context, @StringRes messageRes: Int, @StringRes titleRes: Int?, l: DialogSetup = null) =
   context.showDialog(messageRes, titleRes, l)

/**
 * This and createDialog show the dialog at once, exactly like showDialog.
 */
internal fun showConfirmDialog(context: Context, @StringRes messageRes: Int, @StringRes titleRes: Int?, l: DialogSetup) =
   context.showDialog(messageRes, titleRes, l)

internal fun createDialog(context: Context, @StringRes messageRes: Int, @StringRes titleRes: Int?, l: DialogSetup) =
   context.showDialog(messageRes, titleRes, l)

/** [mask] has bit 1 set when the title is left out. */
internal fun createDialogWithDefaults(context: Context, @StringRes messageRes: Int, @StringRes titleRes: Int?, l: DialogSetup, mask: Int, marker: Any?) =
   context.showDialog(messageRes, if ((mask and 2) != 0) null else titleRes, l)

internal fun createMessageDialog(context: Context, message: CharSequence?, title: CharSequence?, l: DialogSetup) =
   context.showTextDialog(message, title, l)

/** Says where a file was saved; [l] adds the buttons (open it, ...). */
internal fun showFileSaved(context: Context, path: String, title: CharSequence?, l: DialogSetup) =
   context.showTextDialog(path, title, l)

/** A one-field input dialog; the text goes to whichever callback is given. */
internal fun Context.showTextEditDialogDefault(
   text: String?,
   @StringRes titleId: Int,
   @StringRes hintId: Int,
   onDone: ((String) -> Unit)? = null,
   completeAction: ((String) -> Unit)? = null,
): EditText = showTextEditDialog(text, titleId, hintId, onResult = onDone ?: completeAction)

/** [okRes] 0 keeps the OK label. */
internal fun showTextEditDialogDefault(context: Context, text: String?, @StringRes titleId: Int, @StringRes hintId: Int, @StringRes okRes: Int, onDone: ((String) -> Unit)?): EditText =
   context.showTextEditDialog(text, titleId, hintId, okRes = if (okRes == 0) R.string.ok else okRes, onResult = onDone)

/** [mask] has bit 4 set when [okRes] is left out. */
internal fun showTextEditDialogDefault(context: Context, text: String?, @StringRes titleId: Int, @StringRes hintId: Int, @StringRes okRes: Int, onDone: ((String) -> Unit)?, mask: Int): EditText =
   showTextEditDialogDefault(context, text, titleId, hintId, if ((mask and 16) != 0) 0 else okRes, onDone)

/**
 * The first argument becomes the field's initial text, yes becomes the title resource, and hint
 * becomes the hint resource.
 */
internal fun Context.showInputDialog(title: String?, @StringRes yes: Int, @StringRes hint: Int, callbackId: (String) -> Unit): EditText =
   showTextEditDialog(title, yes, hint, onResult = callbackId)

/**
 * For example, mask 16 makes the callee pass an okRes of 0, which the next overload turns back
 * into R.string.ok.
 */
internal fun showInputDialog(context: Context, text: String?, @StringRes titleId: Int, @StringRes hintId: Int, @StringRes okRes: Int, onDone: ((String) -> Unit)?, mask: Int): EditText =
   showTextEditDialogDefault(context, text, titleId, hintId, okRes, onDone, mask)

internal fun Context.createUrlEditDialogWithDefaults(text: String?, @StringRes titleRes: Int, @StringRes hintRes: Int, handler: (String) -> Unit): EditText =
   showTextEditDialog(text, titleRes, hintRes, onResult = handler)

/** [mask] has bit 3 set when [message] is left out and bit 4 when [okRes] is. */
internal fun createUrlEditDialogWithDefaults(
   context: Context, text: String?, @StringRes titleRes: Int?, @StringRes hintRes: Int?, message: String?, @StringRes okRes: Int,
   onResult: ((String) -> Unit)?, mask: Int, marker: Any?,
): EditText = context.showTextEditDialog(
   text, titleRes, hintRes, if ((mask and 8) != 0) null else message, if ((mask and 16) != 0) R.string.ok else okRes, onResult,
)

/**
 * Keeps the default OK label and adds no password fields, cancel action or neutral button.
 */
@JvmName("showMultiFieldDialogIn")
internal fun showMultiFieldDialog(
   activity: Activity, hints: List<String?>, title: String, hintRes: List<Int?>, hideKeyboard: Boolean, message: String? = null,
   l: ((List<EditText>) -> Unit)?,
): AlertDialog? = activity.showMultiFieldDialog(hints, title, hintRes, hideKeyboard, message, l = l)

@JvmName("showTextEditDialogIn")
internal fun showTextEditDialog(context: Context, initialText: String?, @StringRes titleRes: Int?, @StringRes hintRes: Int?, onResult: ((String) -> Unit)?): EditText =
   context.showTextEditDialog(initialText, titleRes, hintRes, onResult = onResult)
