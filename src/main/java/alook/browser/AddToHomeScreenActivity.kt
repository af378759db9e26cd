/*
 * Shows a screen for pinning a web page to the launcher, where the user edits the title and URL
 * and can change the icon. onCreate resolves the Site from intent extras, builds the whole view
 * tree with Anko and draws the icon through setImageOrAvatar. Icon changes arrive in
 * onActivityResult: a picked image is cropped by UCrop into cacheDir/tmp.png, turned into a data
 * URI and stored through a Realm transaction, and a picked color is stored the same way. Each
 * change then redraws the icon from site. createPinnedShortcut checks both fields, draws
 * iconContainer into a bitmap and asks ShortcutManager to pin a shortcut that opens the URL
 * through IntentReceiverActivity.
 */
package alook.browser

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.IconCompat
import com.yalantis.ucrop.UCrop
import app.data.Site
import android.util.helpers.ImageButtonFactory
import alook.browser.ViewUtils.pickImage
import androidx.core.net.toUri
import alook.browser.ViewUtils.setImageOrAvatar
import alook.browser.ViewUtils.fileToUri
import alook.browser.ViewUtils.applyTextSize
import alook.browser.ViewUtils.setSelectableBackground as setClickableBackground
import android.util.helpers.TextStyleApplier
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import alook.browser.theme.MiscUtils
import theme.ThemeColors
import app.ui.NavigationBarView
import app.ui.RecycledSafeImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlin.math.min

class AddToHomeScreenActivity : BaseBrowserActivity() {
    /**
     * Request codes that route results in onActivityResult. They must differ from each other and
     * from UCrop.REQUEST_CROP, because the `when` there takes the first branch that matches.
     */
    val pickRequestCode = 1
    val colorRequestCode = 2

    /**
     * These lateinit views are assigned while onCreate builds the view tree. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imageView: RecycledSafeImageView
    lateinit var defaultIcon: TextView
    lateinit var titleEditText: EditText
    lateinit var urlEditText: EditText
    /**
     * site is passed to setImageOrAvatar after every icon change, so the redrawn icon reflects
     * whatever that call reads from it.
     */
    lateinit var site: Site
    /**
     * iconContainer is the frame that stacks imageView and defaultIcon. createPinnedShortcut draws
     * it into the shortcut bitmap, so its current size sets the icon size.
     */
    lateinit var iconContainer: _FrameLayout

    /**
     * The requestCode is ignored, so any granted permission opens the picker. The picker's result
     * comes back under pickRequestCode.
     */
    override fun onPermissionGranted(requestCode: Int) {
        pickImage(this, pickRequestCode)
    }

    fun createPinnedShortcut() {
        val url = urlEditText.getTextString()
        if (url.isEmpty() || url.toUri().scheme.isNullOrEmpty()) {
            showErrorResId(R.string.invalid_url)
            return
        }
        val title = titleEditText.getTextString()
        if (title.isEmpty()) {
            showErrorResId(R.string.name_can_t_be_empty)
            return
        }
        // ShortcutManager is asserted non-null. If the launcher cannot pin shortcuts, nothing is
        // requested, but the activity still finishes below.
        val shortcutManager = getSystemService(ShortcutManager::class.java)!!
        if (shortcutManager.isRequestPinShortcutSupported) {
            val context = this
            // The explicit intent carries ACTION_VIEW and the URL as data, so launching the
            // shortcut goes through IntentReceiverActivity.
            val intent =
                Intent(context, IntentReceiverActivity::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(url.toUri())
            // The bitmap takes the container's current pixel size, so this must run after layout.
            // A width or height of 0 makes createBitmap throw IllegalArgumentException.
            val bitmap =
                Bitmap.createBitmap(iconContainer.width, iconContainer.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            iconContainer.run {
                // The container is laid out again at the origin with its own size, then drawn onto
                // the bitmap-backed canvas.
                layout(0, 0, width, height)
                draw(canvas)
            }
            val iconCompat = IconCompat.createWithBitmap(bitmap)
            val intents = arrayOf(intent)
            if (TextUtils.isEmpty(title)) {
                throw IllegalArgumentException("Shortcut must have a non-empty label")
            }
            if (intents.isEmpty()) {
                throw IllegalArgumentException("Shortcut must have an intent")
            }
            // Each call uses a new random UUID as the shortcut id, so pinning the same page twice
            // gives two separate shortcuts instead of updating one.
            val shortcutInfo =
                ShortcutInfo.Builder(context, UUID.randomUUID().toString())
                    .setShortLabel(title)
                    .setIntents(intents)
                    .setIcon(iconCompat.toIcon(context))
                    .apply {
                        if (!TextUtils.isEmpty(title)) {
                            setLongLabel(title)
                        }
                        setRank(0)
                        setLongLived(false)
                    }
                    .build()
            // No result callback is passed, so the launcher's confirmation is never reported back.
            // The finish() call below runs whether the user accepts or not.
            shortcutManager.requestPinShortcut(shortcutInfo, null)
        }
        finish()
    }

    /**
     * The Realm transaction runs synchronously on the calling thread before the redraw, so
     * setImageOrAvatar runs only after the write is committed.
     */
    fun setCustomIcon(url: String?) {
        getDefaultRealm().executeTransaction(
            DownloadRealmTransaction(this, url, 0)
        )
        setImageOrAvatar(10, site, imageView, defaultIcon)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        val context = this
        // There are three flows. A picked image starts UCrop, the crop result becomes the stored
        // icon, and a color result stores a color instead.
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                // The crop output must exist in cacheDir/tmp.png. An image with alpha is saved as
                // PNG and any other as JPEG at quality 90, a quality that PNG ignores. For
                // example, an opaque photo becomes "data:image/jpeg;base64,…". Base64.DEFAULT
                // wraps the encoded text with newlines.
                if (resultCode == RESULT_OK && File(cacheDir, "tmp.png").exists()) {
                    val imageBitmap = BitmapFactory.decodeFile(File(cacheDir, "tmp.png").path)
                    val isPng = imageBitmap.hasAlpha()
                    val imageBytes =
                        ByteArrayOutputStream()
                            .also { image ->
                                imageBitmap.compress(
                                    if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                                    90,
                                    image
                                )
                            }.toByteArray()
                    // Store the cropped image inline as a data URI
                    setCustomIcon(
                        "data:image/${
                            if (isPng) {
                                "png"
                            } else {
                                "jpeg"
                            }
                        }" +
                            ";base64," +
                            Base64
                                .encode(imageBytes, Base64.DEFAULT)
                                .toString(Charsets.UTF_8)
                    )
                }
                // The temporary file is deleted whatever the result. This way a cancelled crop
                // cannot leave a stale tmp.png that a later crop result would pass the exists()
                // check with.
                File(cacheDir, "tmp.png").delete()
            }

            pickRequestCode -> {
                // A cancelled pick is ignored without any message. A successful pick with no data
                // URI shows unknown_error instead.
                if (resultCode == RESULT_OK) {
                    val data = intent?.data
                    if (data != null) {
                        // The picked image is cropped to a 1:1 square, at most 180×180, and saved
                        // as PNG to tmp.png. UCrop returns to this method with UCrop.REQUEST_CROP.
                        UCrop
                            .of(
                                data,
                                fileToUri(File(cacheDir, "tmp.png"))
                            ).withAspectRatio(1F, 1F)
                            .withOptions(
                                UCrop.Options().apply {
                                    setCompressionFormat(
                                        Bitmap.CompressFormat.PNG
                                    )
                                }
                            ).withMaxResultSize(180, 180)
                            .start(this)
                    } else {
                        showErrorResId(R.string.unknown_error)
                    }
                }
            }

            colorRequestCode -> {
                // resultCode is not checked here. A missing "color" extra defaults to 0 and is
                // skipped, so a color value of 0 can never be stored.
                intent?.getIntExtra("color", 0)?.let { colorInt ->
                    if (colorInt != 0) {
                        getDefaultRealm().executeTransaction(
                            ColorPickedCallback(context, colorInt)
                        )
                        setImageOrAvatar(10, site, imageView, defaultIcon)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "url" extra becomes an empty string. A null uuid, or a lookup that yields
        // null, falls back to a new Site that uses the bundled asset icon.
        val url = intent.getStringExtra("url").orEmpty()
        val title = intent.getStringExtra("title")
        val uuid = intent.getStringExtra("uuid")
        site =
            uuid?.findPageByUuid()
                ?: Site(url, title, "file:///android_asset/icons/alook.png")
        // The root view stacks three parts: a navigation bar with back, title and done; the icon
        // area; and the title and URL form.
        rootView =
            verticalLayout {
                setBackgroundColor(ThemeColors.surfaceColor)
                ankoView({ NavigationBarView(it, false, false) }, theme = 0) {
                    ankoView({ ImageButtonFactory.create(it, null, R.drawable.ic_action_back) }, theme = 0) {
                        // The back drawable is wrapped in a LayerDrawable so it can be capped and
                        // centered. For example, if dip(40) is 120px, a 96px icon stays 96px and a
                        // 160px icon shrinks to 120px.
                        val icon = drawable
                        val maxSize = dip(40)
                        val layered = LayerDrawable(arrayOf(icon))
                        // Keep the icon no larger than the button's maximum icon size
                        layered.setLayerSize(
                            0,
                            min(icon.intrinsicWidth, maxSize),
                            min(icon.intrinsicHeight, maxSize)
                        )
                        layered.setLayerGravity(0, Gravity.CENTER)
                        setImageDrawable(layered)
                        scaleType = ImageView.ScaleType.CENTER
                        imageTintList =
                            ThemeColors.colorStateList(
                                ThemeColors.primaryColor,
                                ThemeColors.disabledTextColor,
                                ThemeColors.secondaryColor
                            )
                        minimumWidth = Dimens.buttonMinWidth
                        setClickableBackground(this)
                        setPadding(0, 0, 0, 0)
                        setOnClickListener(BackClickListener(this@AddToHomeScreenActivity, 0))
                    }.layoutParams =
                        FrameLayout.LayoutParams(
                            Dimens.mainSizeOffset,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            marginStart = Dimens.SIZE_8DP
                        }
                    val headerText = getString(R.string.add_to_home_screen)
                    ankoView({ TextView(it, null) }, theme = 0) {
                        text = headerText
                        TextStyleApplier.apply(this, ThemeColors.disabledTextColor, 17F, 1)
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                    }.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                            // The 80dp side margins keep the centered header text clear of the
                            // back and done buttons, and the text ellipsizes when it is too long.
                            setMargins(dip(80), 0, dip(80), 0)
                        }
                    val doneText = getAppContext().getString(R.string.done)
                    ankoView({ TextView(it, null) }, theme = 0) {
                        // The text is set only if the lookup returned non-null. Otherwise the view
                        // keeps no text.
                        if (doneText != null) {
                            text = doneText
                        }
                        TextButtonStyler.apply(this, Gravity.CENTER, 15F, true)
                        setTextColor(
                            ThemeColors.colorStateList(
                                ThemeColors.primaryColor,
                                ThemeColors.disabledTextColor,
                                ThemeColors.secondaryColor
                            )
                        )
                        minimumWidth = Dimens.buttonMinWidth
                        setPadding(dip(12), 0, dip(12), 0)
                        setClickableBackground(this)
                        setOnClickListener(DoneClickListener(this@AddToHomeScreenActivity))
                    }.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.END
                            marginEnd = Dimens.SIZE_8DP
                        }
                }.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Dimens.mainSizeOffset
                    )

                // iconSize sets the image, the fallback text and the hint's top margin. This keeps
                // the hint 8dp below the 60dp icon inside the same frame.
                val iconSize = dip(60)
                frameLayout {
                    // This inner frame wraps two children of the same size, so it measures 60dp
                    // square. Because it becomes iconContainer, the hint text is left out of the
                    // shortcut bitmap.
                    ankoView({ _FrameLayout(it) }, theme = 0) {
                        imageView =
                            ankoView({ RecycledSafeImageView(it) }, theme = 0) {
                                setCornerRadius(10)
                            }.apply {
                                layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
                            }
                        defaultIcon =
                            textView {
                                setTextColor(Color.WHITE)
                                applyTextSize(this, 36F)
                                gravity = Gravity.CENTER
                                // clipToOutline clips the fallback text to its view outline, which
                                // comes from its background if one is set.
                                clipToOutline = true
                            }.apply {
                                layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
                            }
                    }.also {
                        it.layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                        iconContainer = it
                    }
                    textView {
                        textSize = 14F
                        setTextColor(ThemeColors.hintTextColor)
                        setText(R.string.tap_to_edit_icon)
                    }.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = iconSize + Dimens.SIZE_8DP
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    // The listener sits on the outer frame, so tapping the icon or the hint both
                    // trigger it.
                    setOnClickListener(AddToHomeScreenIconClickListener(this@AddToHomeScreenActivity))
                }.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = Dimens.SIZE_16DP
                    }
                verticalLayout {
                    setBackgroundColor(ThemeColors.bodyBackgroundColor)
                    // Hairline separators sit above the title row, between the rows (inset) and
                    // below the URL row.
                    view {
                        setBackgroundColor(ThemeColors.chipColor)
                    }.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            MiscUtils.separatorHeight()
                        )
                    linearLayout {
                        textView {
                            setTextColor(ThemeColors.disabledTextColor)
                            textSize = 15F
                            gravity = Gravity.CENTER_VERTICAL
                            setText(R.string.title)
                        }.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                        titleEditText =
                            editText {
                                setText(site.title)
                                setTextColor(ThemeColors.disabledTextColor)
                                textSize = 15F
                                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                                setSingleLine(true)
                                // The cursor is placed at the end of the prefilled title. A null
                                // title gives position 0.
                                setSelection(site.title?.length ?: 0)
                                background = null
                            }.apply {
                                layoutParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    ).apply {
                                        marginStart = Dimens.SIZE_8DP
                                    }
                            }
                    }.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Dimens.SIZE_48DP_ALIAS
                        ).apply {
                            marginStart = Dimens.SIZE_20DP
                            marginEnd = Dimens.SIZE_8DP
                        }
                    view {
                        setBackgroundColor(ThemeColors.chipColor)
                    }.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            MiscUtils.separatorHeight()
                        ).apply {
                            marginStart = Dimens.SIZE_20DP
                            marginEnd = Dimens.SIZE_16DP
                        }
                    linearLayout {
                        textView {
                            setTextColor(ThemeColors.disabledTextColor)
                            textSize = 15F
                            gravity = Gravity.CENTER_VERTICAL
                            setSingleLine(true)
                            setText(R.string.url)
                        }.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            ).apply {
                                gravity = Gravity.START
                            }
                        urlEditText =
                            editText {
                                setText(site.url)
                                setTextColor(ThemeColors.disabledTextColor)
                                textSize = 15F
                                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                                setSingleLine(true)
                                background = null
                                // The cursor is placed at the end of the URL, which is non-null on
                                // Site as used here.
                                setSelection(site.url.length)
                            }.apply {
                                layoutParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    ).apply {
                                        marginStart = Dimens.SIZE_8DP
                                    }
                            }
                    }.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Dimens.SIZE_48DP_ALIAS
                        ).apply {
                            marginStart = Dimens.SIZE_20DP
                            marginEnd = Dimens.SIZE_8DP
                        }
                    view {
                        setBackgroundColor(ThemeColors.chipColor)
                    }.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            MiscUtils.separatorHeight()
                        )
                }.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = Dimens.SIZE_16DP
                    }
            }
        // The first icon render has to come after the view tree is built, because it reads the
        // lateinit imageView and defaultIcon.
        setImageOrAvatar(10, site, imageView, defaultIcon)
    }
}

/**
 * This file-private shorthand reads an EditText through ViewUtils.getTextString.
 * createPinnedShortcut uses it for both fields.
 */
private fun EditText.getTextString(): String = ViewUtils.getTextString(this)
