/*
 * Exercises page navigation in a live activity against a local HTTP server: typed addresses, back,
 * load errors, login, desktop mode, certificate and JavaScript dialogs, redirects to other apps,
 * find in page, the back and forward sheet, the page up and down bar, refresh and the user-agent
 * settings. Each test starts from resetTabs and a fresh server whose pages are titled by their
 * path, and hits counts the requests for each path. Several tests call the engine's client
 * callbacks directly, idle the main looper, and answer the dialog that appears with
 * clickDialogButton. tearDown waits for every tab to stop loading before the server stops, so late
 * reloads don't fail against a closed port.
 */
package tabs

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.Screens
import alook.browser.firstRun
import android.content.Intent
import android.net.Uri
import android.view.View
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavJobsTest {
    private lateinit var server: HttpServer
    /**
     * A concurrent map, because the server's handler threads write it while the test thread reads
     * it. merge adds 1 for each request of a path.
     */
    private val hits = java.util.concurrent.ConcurrentHashMap<String, Int>()
    private fun url(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    @Before fun setUp() {
        resetTabs()
        // The body names the page twice so find in page has two matches. "slow" waits 700 ms, so
        // its loading state can be checked before the load ends.
        server = pageServer { hits.merge(it, 1, Int::plus); if (it == "slow") Thread.sleep(700); "<html><head><title>$it</title></head><body>$it, then $it again</body></html>" }
        // HttpServer picks the longest matching context, so /go takes these requests ahead of "/".
        // Its raw query, decoded, becomes the Location of a 302 whose length -1 means no body.
        server.createContext("/go") { it.responseHeaders.add("Location", java.net.URLDecoder.decode(it.requestURI.rawQuery, "UTF-8")); it.sendResponseHeaders(302, -1); it.close() }
    }
    /** An address on the server that redirects to [to]. */
    private fun redirect(to: String) = url("go?" + java.net.URLEncoder.encode(to, "UTF-8"))
    /** The loads a test started (the agent's and desktop mode's reloads) end in it, not in the test after it. */
    @After fun tearDown() { waitUntil { TabManager.tabs.none { it.isLoading } }; server.stop(0) }

    private fun openLink(link: String): BrowserActivity = alook.browser.Screens.open(link)

    @Test
    fun anAddressTypedInTheAddressBarLoadsInTheCurrentTab() {
        val main = openLink(url("first"))
        val tab = TabManager.currentTab()
        // Checked right after typing, while the server still holds back the "slow" page, so the
        // progress bar must be showing.
        Screens.typeAddress(main, url("slow"))
        assertEquals(View.VISIBLE, main.progressBar.visibility)
        waitUntil { tab!!.webView!!.title == "slow" }
        // The typed address loaded in the same tab rather than in a new one.
        assertSame(tab, TabManager.currentTab())
        assertEquals("slow", main.titleTextView.text.toString())
        assertEquals(url("slow"), tab!!.getCurrentUrl())
        // Once the title has arrived the load is over and the bar is hidden.
        assertEquals(View.GONE, main.progressBar.visibility)
    }

    @Test
    fun theBackKeyGoesBackInThePageThenLeaves() {
        val main = openLink(url("first"))
        Screens.typeAddress(main, url("second"))
        waitUntil { TabManager.currentTab()!!.webView!!.title == "second" }
        // With a page behind it, back goes one page back, and the activity must not finish.
        main.onBackPressed()
        waitUntil { TabManager.currentTab()!!.webView!!.title == "first" }
        assertFalse(main.isFinishing)
    }

    @Test
    fun aFailedLoadShowsTheErrorPage() {
        // Binding port 0 gets a free port, and use closes the socket at once. Nothing listens
        // there afterwards, so the connection is refused.
        val closed = java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val failing = "http://127.0.0.1:$closed/gone"
        Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(failing))).setup()
        // The tab ends on the app's error page, whose query carries the failed address, an error
        // code and a description.
        waitUntil { TabManager.currentTab()?.webView?.url?.startsWith(AppUtils.errorPageUrl) == true }
        val page = Uri.parse(TabManager.currentTab()!!.webView!!.url)
        assertEquals(failing, page.getQueryParameter("url"))
        assertEquals("-6", page.getQueryParameter("code"))
        assertEquals("Could not connect to the server.", page.getQueryParameter("description"))
        // The error page also gives the tab a non-empty title.
        assertTrue(TabManager.currentTab()!!.webView!!.title.isNotEmpty())
    }

    @Test
    fun aPageThatAsksForALoginGetsItFromTheDialog() {
        // As the test uses it, this server's /door page asks for a login. It is stopped in
        // finally.
        val auth = alook.browser.Screens.door()
        try {
            val main = openLink("http://127.0.0.1:${auth.address.port}/door")
            // The login request shows as the activity's currentDialog.
            waitUntil { main.currentDialog != null }
            // The first EditText is taken as the user name, and the first one with the password
            // variation bit as the password. listOfNotNull drops a missing field, so fields[1]
            // fails when there is no password field.
            val fields = (main.currentDialog!!.window!!.decorView as android.view.ViewGroup).let { root ->
                listOfNotNull(root.find(android.widget.EditText::class.java), root.find(android.widget.EditText::class.java) { it.inputType and android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD != 0 })
            }
            fields[0].setText("ann")
            fields[1].setText("pw")
            clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
            // Once the credentials are sent, the server answers with the page titled "inside".
            waitUntil { TabManager.currentTab()!!.webView!!.title == "inside" }
        } finally {
            auth.stop(0)
        }
    }

    @Test
    fun theMenusDesktopItemSwitchesTheTabToTheDesktopSiteAndBack() {
        val main = openLink(url("first"))
        val tab = TabManager.currentTab()!!
        // Two passes through the same menu item: the first turns desktop mode on and the second
        // turns it off. Each time the WebView's agent must match getUserAgent for that state.
        for (desktop in listOf(true, false)) {
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(2, true)
            // Advances the clock 100 ms so delayed work from the menu action runs.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            assertEquals(desktop, tab.desktopModeEnabled)
            assertEquals(BrowserTab.getUserAgent(desktop), tab.webView!!.userAgentString)
        }
        // Ensures the two states have different agents; otherwise the loop would pass without
        // anything being switched.
        assertTrue(BrowserTab.getUserAgent(true) != BrowserTab.getUserAgent(false))
    }


    @Test
    fun aCertificateErrorShowsItsPageWhoseLinksVisitOnceOrGoBack() {
        openLink(url("first"))
        val view = TabManager.currentTab()!!.webView!!
        val bad = url("second")
        // Collects the answer given to the engine. denyRequest below gets a recorder, plus an
        // SslErrorInfo for the second page with an untrusted-certificate code and a one-byte
        // certificate.
        val answers = ArrayList<Boolean>()
        // What the engine does when a page's certificate is refused: the tab's resource client is asked whether to go on.
        view.a.clientBridge.resourceClient.denyRequest({ answers.add(it) }, app.bridge.SslErrorInfo(bad, android.net.http.SslError.SSL_UNTRUSTED, byteArrayOf(7)))
        waitUntil { alook.browser.UrlUtils.isCertificatePage(view.url) }
        // The engine was told not to proceed, and the certificate page took the view instead.
        assertEquals(listOf(false), answers)
        val page = Uri.parse(view.url)
        assertEquals(bad, page.getQueryParameter("url"))
        assertEquals(android.net.http.SslError.SSL_UNTRUSTED.toString(), page.getQueryParameter("sslError"))
        // What the page's links call through the interface the tab registered: visit once, then back.
        val bridge = view.content.pendingObject as WebMessageBridge
        val token = page.getQueryParameter("certificateToken")
        // A token that isn't the page's own is refused.
        assertFalse(bridge.canVisitCertificate("other"))
        // Visiting once stores the refused certificate in SslUtil.certCache, keyed by the
        // certificate the tab kept in sslErrorInfo.
        bridge.certVisitOnce(token)
        idle()
        assertTrue(app.bridge.SslUtil.certCache.containsKey(TabManager.currentTab()!!.sslErrorInfo!!.error.certificate))
        bridge.certGoBack()
        // Going back leaves the certificate page for the page before it.
        waitUntil { view.url == url("first") }
    }

    @Test
    fun aPagesAlertConfirmAndPromptAreAnsweredInDialogs() {
        openLink(url("first"))
        val view = TabManager.currentTab()!!.webView!!
        val answers = ArrayList<String?>()
        // What the engine does when the page calls alert(), confirm() or prompt(): the tab's UI client is asked.
        fun ask(kind: com.torbelix.xwalk.refactor.e_2.b_2, default: String?) {
            view.a.clientBridge.uiClient.h(view, kind, url("first"), "question", default, app.bridge.TabCompletion { answers.add(it) })
            idle()
        }
        ask(com.torbelix.xwalk.refactor.e_2.b_2.ALERT, null)
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        ask(com.torbelix.xwalk.refactor.e_2.b_2.CONFIRM, null)
        clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE)
        ask(com.torbelix.xwalk.refactor.e_2.b_2.PROMPT, "typed")
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        (dialog.window!!.decorView as android.view.ViewGroup).find(android.widget.EditText::class.java)!!.setText("answer")
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        // OK on the alert answers an empty string and Cancel on the confirm answers null. OK on
        // the prompt answers the edited text, which replaced the default.
        assertEquals(listOf("", null, "answer"), answers)
    }

    @Test
    fun aRedirectToAnotherAppsAddressOpensTheAppWhenTheUserAgrees() {
        val main = openLink(url("first"))
        val view = TabManager.currentTab()!!.webView!!
        // A plain redirect loads its target.
        Screens.typeAddress(main, redirect(url("second")))
        // Waits for both the address and the title, so the test goes on from a fully loaded second
        // page.
        waitUntil { view.url == url("second") && view.title == "second" }
        val link = "zapp://open?item=1"
        // A fake app that the shadow package manager returns for the link.
        val app = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.example.zapp"; name = "Main" } }
        // Registered for the parsed link with the browsable category, so a query for that intent
        // finds the app.
        org.robolectric.Shadows.shadowOf(main.packageManager).addResolveInfoForIntent(Intent.parseUri(link, 1).addCategory(Intent.CATEGORY_BROWSABLE), app)
        // The engine asks the tab's client before it follows the redirect: Cancel stays on the page, OK starts the app.
        for (ok in listOf(false, true)) {
            Screens.typeAddress(main, redirect(link))
            waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
            clickDialogButton(if (ok) android.content.DialogInterface.BUTTON_POSITIVE else android.content.DialogInterface.BUTTON_NEGATIVE)
            // nextStartedActivity removes the intent it returns. So Cancel must leave none, and OK
            // exactly the one carrying the link.
            assertEquals(if (ok) link else null, org.robolectric.Shadows.shadowOf(main).nextStartedActivity?.dataString)
            // Either way the tab stays on the second page, and the other app's address never loads
            // in it.
            assertEquals(url("second"), view.url)
        }
    }

    @Test
    fun findInPageCountsTheMatchesAndStepsThroughThem() {
        val main = openLink(url("first"))
        // The menu button's long press set to Find in page (the long-press settings' choice).
        AppUtils.getDefaultPrefs().edit().putInt(android.util.helpers.LongPressActionStore.prefKeyFor(3), app.settings.actions.SearchShortcut.FindInPage.code).commit()
        // With that setting the long press opens the find bar.
        main.menuBtn.performLongClick()
        val bar = main.findBar!!
        bar.editText.setText("FIRST")
        idle()
        // The page text "first, then first again" holds two matches regardless of case, and the
        // first is current.
        assertEquals("1/2", bar.matchTextView.text.toString())
        bar.getChildAt(4).performClick() // the down arrow
        idle()
        assertEquals("2/2", bar.matchTextView.text.toString())
        // Text with no match gives 0/0.
        bar.editText.setText("none")
        idle()
        assertEquals("0/0", bar.matchTextView.text.toString())
        (bar.getChildAt(0) as android.widget.TextView).performClick()
        // After the click on the bar's first child, the activity has dropped its reference to the
        // bar and the view is detached.
        assertEquals(null, main.findBar)
        assertEquals(null, bar.parent)
    }

    @Test
    fun theBackForwardSheetListsTheTabsPagesAndGoesToTheOneChosen() {
        val main = openLink(url("first"))
        Screens.typeAddress(main, url("second"))
        waitUntil { TabManager.currentTab()!!.webView!!.title == "second" }
        // The menu button's long press set to the back and forward history.
        AppUtils.getDefaultPrefs().edit().putInt(android.util.helpers.LongPressActionStore.prefKeyFor(3), app.settings.actions.SearchShortcut.ShowBackForward.code).commit()
        main.menuBtn.performLongClick()
        idle()
        // The sheet is a DialogFragment, found by its tag.
        val sheet = main.supportFragmentManager.findFragmentByTag("HistorySheet") as androidx.fragment.app.DialogFragment
        val root = sheet.dialog!!.window!!.decorView as android.view.ViewGroup
        val rows = root.find(androidx.recyclerview.widget.RecyclerView::class.java)!!
        // RecyclerView creates its rows only during layout, so the list is measured 1080 wide and
        // up to 1920 high and laid out first.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, 1920)
        // Newest first: the current page "second" sits above "first".
        assertEquals(listOf("second", "first"), (0 until rows.childCount).map { (rows.getChildAt(it) as android.widget.TextView).text.toString() })
        // Choosing "first" goes back to it, keeps "second" ahead as forward history, and dismisses
        // the sheet.
        rows.getChildAt(1).performClick()
        idle()
        waitUntil { TabManager.currentTab()!!.webView!!.title == "first" }
        assertTrue(TabManager.currentTab()!!.webView!!.canGoForward())
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("HistorySheet"))
    }

    @Test
    fun thePageUpDownBarShowsWhereItWasLetGoWhileTheSettingIsOn() {
        // Both are set before the activity is built, so the bar exists at start and is pinned
        // left.
        AppUtils.getDefaultPrefs().edit().putBoolean("isShowPageUpDown", true).putBoolean("isPageUpDownBarPinToLeft", true).commit()
        val controller = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url("first")))).setup()
        val main = controller.get()
        val bar = main.pageUpDownBar!!
        idle()
        assertTrue(main.getRootView2().height > 0)
        val params = bar.layoutParams as android.widget.RelativeLayout.LayoutParams
        // getRule returns 0 for a rule that isn't set, so the left-pinned bar is not aligned to
        // the end.
        assertEquals(0, params.getRule(android.widget.RelativeLayout.ALIGN_PARENT_END))
        // Placed at half the root's height, for example 960 for a root 1920 high.
        assertEquals((main.getRootView2().height * 0.5f).toInt(), params.topMargin)
        assertSame(main.getRootView2(), bar.parent)
        // The settings' switch off: back on the main screen the bar is gone.
        app.settings.actions.PageUpDownToggleSetter.invoke(false)
        // The switched-off setting takes effect on resume, which removes the bar and clears the
        // activity's reference.
        controller.pause().resume()
        assertEquals(null, bar.parent)
        assertEquals(null, main.pageUpDownBar)
    }

    @Test
    fun thePageUpDownBarSwipedTowardsTheRightPinsToTheRight() {
        AppUtils.getDefaultPrefs().edit().putBoolean("isShowPageUpDown", true).putBoolean("isPageUpDownBarPinToLeft", true).commit()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url("first")))).setup().get()
        val bar = main.pageUpDownBar!!
        idle()
        // An event at (x, 10), with down time and event time 0 and no meta state.
        fun touch(action: Int, x: Float) = android.view.MotionEvent.obtain(0, 0, action, x, 10f, 0)
        // The down is sent through onInterceptTouchEvent, as a parent would pass it, and the moves
        // and the up go to onTouchEvent.
        bar.onInterceptTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 10f))
        bar.onTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, 20f))
        bar.onTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, 80f))
        bar.onTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 80f))
        // A drag of 70 pixels to the right, from 10 to 80, turns the left pin off.
        assertFalse(AppUtils.getDefaultPrefs().getBoolean("isPageUpDownBarPinToLeft", true))
    }

    @Test
    fun theMenusRefreshLoadsThePageAgain() {
        val main = openLink(url("first"))
        waitUntil { TabManager.currentTab()!!.webView!!.title == "first" }
        // One request so far, from the first load.
        assertEquals(1, hits["first"])
        main.menuBtn.performClick()
        main.overflowMenu!!.performAction(6, false)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // A second request for the same page, and the load has finished.
        waitUntil { hits["first"] == 2 && !TabManager.currentTab()!!.isLoading }
        assertEquals(url("first"), TabManager.currentTab()!!.webView!!.url)
        // The reload replaced the history entry rather than adding one, so there is still nothing
        // to go back to.
        assertFalse(TabManager.currentTab()!!.webView!!.canGoBack())
    }
    /** Lays [root] out on a phone's screen, then clicks the row that shows [text]. */
    private fun clickRow(root: android.view.ViewGroup, text: String) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        var row: View = root.find(android.widget.TextView::class.java) { it.text.toString() == text }!!
        // The matched text usually sits inside a clickable row, so the walk climbs to the first
        // ancestor that has a click listener.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idle()
    }

    @Test
    fun theUserAgentPageGivesTheOpenTabsTheChosenAgent() {
        openLink(url("first"))
        val page = Robolectric.buildActivity(alook.browser.UserAgentSettingActivity::class.java).setup().get()
        idle()
        val root = page.window.decorView as android.view.ViewGroup
        // Opens the mobile agent's choices in the sheet tagged "BottomSheetAlert" and picks the
        // named one. It then advances 400 ms so the change reaches the tabs.
        fun chooseMobile(name: String) {
            clickRow(root, page.getString(alook.browser.R.string.mobile_user_agent))
            val sheet = page.supportFragmentManager.findFragmentByTag("BottomSheetAlert") as androidx.fragment.app.DialogFragment
            clickRow(sheet.dialog!!.window!!.decorView as android.view.ViewGroup, name)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        }
        chooseMobile("iPhone Safari")
        // The chosen mobile agent is now the open tab's agent.
        assertTrue(TabManager.currentTab()!!.webView!!.userAgentString.startsWith("Mozilla/5.0 (iPhone;"))
        // A custom agent typed in its field reaches the open tabs with Save.
        chooseMobile(page.getString(alook.browser.R.string.custom))
        alook.browser.Screens.laidOut(root).find(android.widget.EditText::class.java)!!.setText("Custom agent/1.0")
        // The right action button saves the typed agent, and the open tab takes it at once.
        page.rightActionButton.performClick()
        idle()
        assertEquals("Custom agent/1.0", TabManager.currentTab()!!.webView!!.userAgentString)
    }

    @Test
    fun aCustomAgentsFieldReusedForTheOtherAgentKeepsEachAgentToItsOwn() {
        val holder = alook.browser.UserAgentHolder
        // UserAgentHolder is shared state, so both agents are set here and reset to null in
        // finally.
        holder.mobileUserAgent = "Mobile agent/1.0"
        holder.desktopUserAgent = "Desktop agent/1.0"
        try {
            val page = Robolectric.buildActivity(alook.browser.UserAgentSettingActivity::class.java).setup().get()
            idle()
            val fragment = page.supportFragmentManager.fragments.last { it is app.settings.SettingsFragment } as app.settings.SettingsFragment
            val adapter = fragment.recyclerView.adapter as app.settings.SettingsAdapter
            // The list binds one text field to the mobile row, then, scrolled, reuses it for the desktop row.
            val field = adapter.onCreateViewHolder(fragment.recyclerView, app.settings.ItemType.TextView.ordinal)
            adapter.onBindViewHolder(field, fragment.items.indexOfFirst { it.title == alook.browser.R.string.custom_mobile_user_agent })
            adapter.onBindViewHolder(field, fragment.items.indexOfFirst { it.title == alook.browser.R.string.custom_desktop_user_agent })
            // Saving after the rebind must keep the mobile agent; the desktop row's text must not
            // be written into it.
            page.rightActionButton.performClick()
            idle()
            assertEquals("Mobile agent/1.0", holder.mobileUserAgent)
        } finally {
            holder.mobileUserAgent = null
            holder.desktopUserAgent = null
        }
    }
}
