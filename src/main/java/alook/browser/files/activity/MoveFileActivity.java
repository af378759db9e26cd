/*
 * Lets the user pick a destination folder on external storage and returns it, with the requested
 * action code, to the calling activity. onCreate builds the screen in code: a toolbar with back
 * button, title and confirm button, a horizontal breadcrumb bar below it, and a container that
 * stacks one FileListFragment per opened folder. Three pieces of state must move together:
 * currentFolder, the PathAdapter path list and the fragment back stack. navigateTo, onPathSelected
 * and onBackPressedDefault each update all three. onResume asks for all-files access on API 30 and
 * later while it is not granted.
 */
package alook.browser.files.activity;

import alook.browser.BaseActivity;
import alook.browser.R;

import alook.browser.AppUtils;
import app.ui.util.CommonExtensionsKt;
import app.ui.util.Dimens;

import alook.browser.theme.ThemeColors;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DialogsKt;
import app.ui.Separator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import downloads.BookmarkImporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.anko.AlertBuilder;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;

import pathbar.NavigationHandler;
import pathbar.PathAdapter;

import filebrowser.FileListFragment;
import filebrowser.FolderNavigator;
import kotlin.collections.CollectionsKt;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.recyclerview.v7._RecyclerView;
import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.recyclerview.v7.$$Anko$Factories$RecyclerviewV7ViewGroup;

// Activity for selecting folders or actions like "move", "paste", or "select"
public final class MoveFileActivity extends BaseActivity implements FolderNavigator,
        NavigationHandler {

    /**
     * Action codes are read from the "action" extra in onCreate and sent back unchanged in the
     * result; a missing extra means paste.
     */
    public static final int ACTION_PASTE = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_SELECT = 2;

    /**
     * Getters return the same values as the static constants, so either form can be used by
     * callers.
     */
    public static final class Companion {
        public Companion() {}

        // Action type for pasting files into a folder
        public final int getPaste() {
            return ACTION_PASTE;
        }

        // Action type for moving files into a folder
        public final int getMove() {
            return ACTION_MOVE;
        }

        // Action type for simple folder selection
        public final int getSelect() {
            return ACTION_SELECT;
        }
    }

    public static final Companion Companion = new Companion();

    // Currently selected folder path
    public File currentFolder = BookmarkImporter.getExternalStorageRoot();
    // Current action type (paste / move / select)
    public int action = ACTION_PASTE;

    /**
     * These fields are filled once in onCreate through the setters; the getters for the title and
     * the adapter throw if read before that.
     */
    public RecyclerView recyclerView;           // RecyclerView for displaying path segments
    public PathAdapter titleRecyclerViewAdapter; // Adapter for path segments (breadcrumb)
    public FileListFragment moveViewFragment;   // Fragment showing folder content
    public ImageButton backButton;              // Back button on the left
    public TextView actionBarTitle;             // Title text showing current folder name

    // Called when user taps the back button in the top bar.
    public static final void onBackClicked(MoveFileActivity activity, View view) {
        // Uses the activity's regular back handling instead of finishing, so the toolbar button
        // behaves like the system back key.
        activity.onBackPressed();
    }

    // Called when user taps confirm (paste / move / select button).
    public static final void onConfirmClicked(MoveFileActivity activity, View view) {
        // The result carries the action code and the folder shown when confirm was tapped; the
        // File goes in as a Serializable extra.
        Intent intent = new Intent();
        intent.putExtra("action", activity.action);
        intent.putExtra("folder", activity.currentFolder);
        // -1 is Activity.RESULT_OK, which the caller needs to see in order to treat the folder as
        // chosen.
        activity.setResult(-1, intent);
        activity.finish();
    }

    // Text view showing the current folder name in the center.
    public final TextView getActionBarTitle() {
        // Behaves like a Kotlin lateinit getter: throwUninitializedPropertyAccessException always
        // throws, so the null return after it is never reached.
        TextView textView = this.actionBarTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("actionBarTitle");
        return null;
    }

    // Adapter for breadcrumb path navigation in the title area.
    public final PathAdapter getTitleRecyclerViewAdapter() {
        // Same lateinit-style guard as getActionBarTitle; the adapter is set in onCreate before
        // any navigation can happen.
        PathAdapter pathAdapter = this.titleRecyclerViewAdapter;
        if (pathAdapter != null) {
            return pathAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("titleRecyclerViewAdapter");
        return null;
    }

    public final void setBackButton(ImageButton button) {
        this.backButton = button;
    }

    public final void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    public final void setActionBarTitle(TextView view) {
        this.actionBarTitle = view;
    }

    public final void setTitleRecyclerViewAdapter(PathAdapter adapter) {
        this.titleRecyclerViewAdapter = adapter;
    }

    // Shows a dialog asking the user to grant "All files access" on Android 11+.
    public final void showManageFilesPermissionDialog() {
        // Kotlin lambda of arity one; invoke casts its argument to the AlertBuilder, adds the
        // buttons and returns Unit as Function1 requires.
        final class ManageFilesAlert extends Lambda implements Function1 {
            ManageFilesAlert() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                buildAlert((AlertBuilder) p1);
                return Unit.INSTANCE;
            }

            public final void buildAlert(AlertBuilder<? extends DialogInterface> createDialog) {
                createDialog.positiveButton(R.string.go_to_grant, it -> {
                    // Opens the system screen for all-files access; no result handler is shown
                    // here, but returning fires onResume, which checks the permission again.
                    MoveFileActivity.this.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 30358);
                    return Unit.INSTANCE;
                });
                // Cancel only dismisses, so the dialog comes back on the next onResume while
                // access is still missing.
                createDialog.negativeButton(android.R.string.cancel, it -> Unit.INSTANCE);
            }
        }
        // Message resource first, title resource second.
        DialogsKt.createDialog(this, R.string.manage_file_permission_hint, R.string.hint, new ManageFilesAlert());
    }

    @Override
    public void onPathSelected(File folder) {
        this.currentFolder = folder;
        // Pops one back-stack entry and drops one path segment per pass until the last segment is
        // the tapped folder. Example: path [root, A, B], tap root gives two passes and leaves
        // [root].
        while (!Intrinsics.areEqual(getTitleRecyclerViewAdapter().getPathList().get(getTitleRecyclerViewAdapter().getPathList().size() - 1), folder)) {
            this.getSupportFragmentManager().popBackStack();
            getTitleRecyclerViewAdapter().getPathList().remove(getTitleRecyclerViewAdapter().getPathList().size() - 1);
        }
        getTitleRecyclerViewAdapter().refresh();
        PathAdapter titleRecyclerViewAdapter = getTitleRecyclerViewAdapter();
        // Fragments are tagged with their folder's absolute path when added, so the last remaining
        // segment finds its fragment by tag.
        String tag = ((File) titleRecyclerViewAdapter.getPathList().get(getTitleRecyclerViewAdapter().getPathList().size() - 1)).getAbsolutePath();
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(tag);
        FileListFragment fileListFragment = null;
        if (fragment instanceof FileListFragment) {
            fileListFragment = (FileListFragment) fragment;
        }
        // With no matching fragment the method returns before reloading or changing the title.
        if (fileListFragment == null) {
            return;
        }
        FileListFragment fileFragment = fileListFragment;
        // Reloads the listing so it reflects changes made while deeper folders were on top.
        fileFragment.reloadChildren();
        TextView actionBarTitle = getActionBarTitle();
        File currentFolder1 = this.currentFolder;
        actionBarTitle.setText(BookmarkImporter.getFolderDisplayName(currentFolder1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve action type (paste / move / select) from intent extras
        this.action = getIntent().getIntExtra("action", ACTION_PASTE);
        // The view tree is built with Anko factories: a root FrameLayout holding the toolbar, the
        // breadcrumb bar below it, and the fragment container below both.
        $$Anko$Factories$Sdk15ViewGroup frameFactories = $$Anko$Factories$Sdk15ViewGroup.INSTANCE;
        Function1<Context, _FrameLayout> frameFactory = frameFactories.getFRAME_LAYOUT();
        AnkoInternals viewBuilder = AnkoInternals.INSTANCE;
        View rootView = frameFactory.invoke(viewBuilder.wrapContextIfNeeded(this, 0));
        _FrameLayout frameContainer = (_FrameLayout) rootView;
        Context toolbarContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(frameContainer), 0);
        Separator toolbar = new Separator(toolbarContext, false, false);
        Context backContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(toolbar), 0);
        ImageButton imageButton = new ImageButton(backContext, null);
        imageButton.setImageResource(R.drawable.ic_action_back);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tint list is built from theme colors so the icon changes color with the button's
        // state.
        imageButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
        CommonExtensionsKt.setSelectableBorderlessBackground(imageButton);
        imageButton.setOnClickListener((v) -> {
            MoveFileActivity.onBackClicked(this, v);
        });
        viewBuilder.addView(toolbar, imageButton);
        // The back button is one toolbar height wide and fills the toolbar's height, inset from
        // the start edge.
        int backWidth = Dimens.getToolbarHeight();
        int backHeight = CustomLayoutPropertiesKt.getMatchParent();
        ViewGroup.MarginLayoutParams backParams = new FrameLayout.LayoutParams(backWidth, backHeight);
        backParams.setMarginStart(Dimens.getSideMargin());
        imageButton.setLayoutParams(backParams);
        setBackButton(imageButton);
        Context titleContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(toolbar), 0);
        TextView textView = new TextView(titleContext, null);
        textView.setText("");
        Sdk15PropertiesKt.setTextColor(textView, ThemeColors.rippleBorderColor);
        textView.setTextSize(18.0f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 17 is Gravity.CENTER, for both the text and the view's position in the toolbar.
        textView.setGravity(17);
        CommonExtensionsKt.setMediumStroke(textView);
        viewBuilder.addView(toolbar, textView);
        int titleWidth = CustomLayoutPropertiesKt.getMatchParent();
        int titleHeight = CustomLayoutPropertiesKt.getWrapContent();
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(titleWidth, titleHeight);
        titleParams.gravity = 17;
        Context context = toolbar.getContext();
        // 80dp on each side keeps the title clear of the back button and the confirm text; long
        // names are cut by the single-line ellipsis.
        int titleMargin = DimensionsKt.dip(context, 80);
        Context context2 = toolbar.getContext();
        titleParams.setMargins(titleMargin, 0, DimensionsKt.dip(context2, 80), 0);
        textView.setLayoutParams(titleParams);
        setActionBarTitle(textView);
        int actionTextRes;
        // Move and paste get their own labels; every other code, select included, shows the select
        // label.
        if (this.action == ACTION_MOVE) {
            actionTextRes = R.string.move;
        } else if (this.action == ACTION_PASTE) {
            actionTextRes = R.string.paste;
        } else {
            actionTextRes = R.string.select;
        }
        String actionText = AppUtils.getAppContext().getString(actionTextRes);
        Context confirmContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(toolbar), 0);
        TextView confirmView = new TextView(confirmContext, null);
        if (actionText != null) {
            confirmView.setText(actionText);
        }
        confirmView.setGravity(17);
        CommonExtensionsKt.setTextSizeValue(confirmView, 17.5f);
        Sdk15PropertiesKt.setSingleLine(confirmView, true);
        CommonExtensionsKt.setThinStroke(confirmView);
        // Uses the same state colors as the back icon, so both controls look alike.
        confirmView.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
        Context context3 = confirmView.getContext();
        int confirmPadding = DimensionsKt.dip(context3, 12);
        Context context4 = confirmView.getContext();
        confirmView.setPadding(confirmPadding, 0, DimensionsKt.dip(context4, 12), 0);
        CommonExtensionsKt.setSelectableBorderlessBackground(confirmView);
        confirmView.setOnClickListener((v) -> {
            MoveFileActivity.onConfirmClicked(this, v);
        });
        viewBuilder.addView(toolbar, confirmView);
        int confirmWidth = CustomLayoutPropertiesKt.getWrapContent();
        int confirmHeight = CustomLayoutPropertiesKt.getMatchParent();
        FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(confirmWidth, confirmHeight);
        // 8388613 is Gravity.END, which pins the confirm text to the end edge in both
        // left-to-right and right-to-left layouts.
        confirmParams.gravity = 8388613;
        confirmParams.setMarginEnd(Dimens.getSideMargin());
        confirmView.setLayoutParams(confirmParams);
        viewBuilder.addView(frameContainer, toolbar);
        int toolbarWidth = CustomLayoutPropertiesKt.getMatchParent();
        int toolbarHeight = Dimens.getToolbarHeight();
        toolbar.setLayoutParams(new FrameLayout.LayoutParams(toolbarWidth, toolbarHeight));
        Context pathBarContext = viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(frameContainer), 0);
        Separator pathBar = new Separator(pathBarContext, false, false);
        View recyclerHost = (View) $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(pathBar), 0));
        _RecyclerView recyclerHostView = (_RecyclerView) recyclerHost;

        // 0 is RecyclerView.HORIZONTAL, and false keeps the order unreversed, so segments run left
        // to right from the root.
        recyclerHostView.setLayoutManager(new LinearLayoutManager(recyclerHostView.getContext(), 0, false));

        // The path list starts empty and is seeded with the storage root, matching the root
        // fragment added below.
        setTitleRecyclerViewAdapter(new PathAdapter(new ArrayList<>()));
        getTitleRecyclerViewAdapter().setNavigationHandler(this);
        getTitleRecyclerViewAdapter().setPath(BookmarkImporter.getExternalStorageRoot());
        recyclerHostView.setAdapter(getTitleRecyclerViewAdapter());
        viewBuilder.addView(pathBar, recyclerHost);
        RecyclerView pathRecyclerView = (RecyclerView) recyclerHost;
        int pathWidth = CustomLayoutPropertiesKt.getMatchParent();
        int pathHeight = CustomLayoutPropertiesKt.getMatchParent();
        ViewGroup.MarginLayoutParams pathParams = new FrameLayout.LayoutParams(pathWidth, pathHeight);
        pathParams.setMarginStart(Dimens.getSideMargin());
        pathParams.setMarginEnd(Dimens.getSideMargin());
        pathRecyclerView.setLayoutParams(pathParams);
        setRecyclerView(pathRecyclerView);
        viewBuilder.addView(frameContainer, pathBar);
        int pathBarWidth = CustomLayoutPropertiesKt.getMatchParent();
        // The breadcrumb bar uses the status-bar height dimension for its height and sits under
        // the toolbar through its top margin.
        int pathBarHeight = Dimens.getStatusBarHeight();
        FrameLayout.LayoutParams pathBarParams = new FrameLayout.LayoutParams(pathBarWidth, pathBarHeight);
        pathBarParams.topMargin = Dimens.getToolbarHeight();
        pathBar.setLayoutParams(pathBarParams);
        View containerView = (View) frameFactories.getFRAME_LAYOUT().invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(frameContainer), 0));
        ((_FrameLayout) containerView).setId(R.id.move_activity_fragment_container);
        viewBuilder.addView(frameContainer, containerView);
        View frameLayout = (FrameLayout) containerView;
        int containerWidth = CustomLayoutPropertiesKt.getMatchParent();
        int containerHeight = CustomLayoutPropertiesKt.getMatchParent();
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        // The offset is the sum of both bars, so content starts below them; with a 56px toolbar
        // and a 24px bar it starts at 80px.
        containerParams.topMargin = Dimens.getStatusBarHeight() + Dimens.getToolbarHeight();
        frameLayout.setLayoutParams(containerParams);
        // Anko's addView on an Activity installs the root as the content view.
        viewBuilder.addView(this, rootView);
        // A fresh fragment is created on each call, but it is only added to the container on first
        // launch.
        this.moveViewFragment = new FileListFragment();
        FileListFragment fileListFragment = this.moveViewFragment;
        fileListFragment.setFolder(this.currentFolder);
        fileListFragment.setDelegate(this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The root fragment is added without a back-stack entry, so backing out of the root falls
        // to the base handling instead of popping an empty container.
        if (savedInstanceState == null) {
            transaction.add(R.id.move_activity_fragment_container, fileListFragment, BookmarkImporter.getExternalStorageRoot().getAbsolutePath()).commit();
        } else {
            // After recreation the manager restores the fragments itself. The delegate is set
            // again on each one, and each later fragment's folder goes to setPath in list order.
            // Index 0 is skipped because the root is already seeded, and currentFolder ends on the
            // last restored folder.
            List<Fragment> restored = this.getSupportFragmentManager().getFragments();
            for (int i = 0; i < restored.size(); i++) {
                if (restored.get(i) instanceof FileListFragment) {
                    // The restored fragments come back without their delegate.
                    ((FileListFragment) restored.get(i)).setDelegate(this);
                }
                if (i > 0 && restored.get(i) instanceof FileListFragment && ((FileListFragment) restored.get(i)).getFolder() != null) {
                    this.currentFolder = ((FileListFragment) restored.get(i)).getFolder();
                    getTitleRecyclerViewAdapter().setPath(this.currentFolder);
                }
            }
            // Refresh once after the loop so the breadcrumb shows the rebuilt path.
            getTitleRecyclerViewAdapter().refresh();
        }
        // Shows the display name of the folder that is current after the fresh or restored setup.
        TextView actionBarTitle = getActionBarTitle();
        File currentFolder1 = this.currentFolder;
        actionBarTitle.setText(BookmarkImporter.getFolderDisplayName(currentFolder1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // API 30 is Android 11, where isExternalStorageManager exists; the prompt comes on every
        // resume until access is granted.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            showManageFilesPermissionDialog();
        }
    }

    @Override
    public void navigateTo(File folder) {
        this.currentFolder = folder;
        getActionBarTitle().setText(BookmarkImporter.getFolderDisplayName(this.currentFolder));
        // Each level gets its own fragment added on top, so the fragments beneath stay alive and
        // reappear when popped.
        final FileListFragment fileListFragment = new FileListFragment();
        fileListFragment.setDelegate(this);
        fileListFragment.setFolder(folder);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The path tag lets onPathSelected find this fragment, and addToBackStack lets back or a
        // breadcrumb tap pop it.
        CommonExtensionsKt.beginSlideOrFadeTransaction(fragmentManager, false).add(R.id.move_activity_fragment_container, fileListFragment, folder.getAbsolutePath()).addToBackStack("").commit();

        // The breadcrumb grows in step with the back stack so later pops and segment removals stay
        // matched.
        getTitleRecyclerViewAdapter().setPath(folder);
        getTitleRecyclerViewAdapter().refresh();
    }

    @Override
    public void onBackPressedDefault() {
        // More than one fragment means a folder below the root is showing. The last path segment
        // is removed before the base handling so the breadcrumb and the stack shrink together.
        if (this.getSupportFragmentManager().getFragments().size() != 1) {
            getTitleRecyclerViewAdapter().getPathList().remove(getTitleRecyclerViewAdapter().getPathList().size() - 1);
            getTitleRecyclerViewAdapter().refresh();
            super.onBackPressedDefault();
            TextView actionBarTitle = getActionBarTitle();
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            // Look for the topmost folder fragment, starting from the end of the list
            Iterator iterator = CollectionsKt.reversed(fragments).iterator();
            Fragment element = null;
            while (iterator.hasNext()) {
                Fragment candidate = (Fragment) iterator.next();
                if (candidate instanceof FileListFragment) {
                    element = candidate;
                    break;
                }
            }

            FileListFragment it = (FileListFragment) element;
            // If no folder fragment is found, currentFolder stays unchanged and the title is set
            // to null, which shows as empty text.
            File folder = it != null ? it.getFolder() : null;
            if (folder != null) {
                this.currentFolder = folder;
            }
            actionBarTitle.setText(folder != null ? BookmarkImporter.getFolderDisplayName(folder) : null);
            return;
        }
        // Only the root fragment is left, so the base handling runs with no breadcrumb change.
        super.onBackPressedDefault();
    }
}
