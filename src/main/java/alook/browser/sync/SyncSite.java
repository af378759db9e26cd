/*
 * Holds one site in the form used for sync and converts it to and from the Site record. fromSite
 * turns the site's numeric category into a home flag, true only for category 1, and leaves mod
 * null. toSite maps the flag back to category 1 or 2 and marks the new Site as both uploaded and
 * synced. Because of that mapping, a category other than 1 or 2 doesn't survive a round trip:
 * category 3 becomes home false and comes back as 2.
 */
package alook.browser.sync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.data.Site;

public final class SyncSite {
    /**
     * Static holder for the fromSite factory.
     */
    public static final Companion Companion = new Companion(null);
    private String uuid;
    private long crt;
    private long upd;
    private String url;
    private String title;
    private String icon;
    private boolean home;
    private boolean ie;
    /**
     * Left null by fromSite and never copied into Site by toSite.
     */
    private Long mod;

    /**
     * title and icon accept null; a null uuid or url throws before any field is set.
     */
    public SyncSite(String uuid, long crt, long upd, String url, String title, String icon, boolean home, boolean ie, Long mod) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(url, "url");
        this.uuid = uuid;
        this.crt = crt;
        this.upd = upd;
        this.url = url;
        this.title = title;
        this.icon = icon;
        this.home = home;
        this.ie = ie;
        this.mod = mod;
    }

    
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SyncSite fromSite(Site site) {
            Intrinsics.checkNotNullParameter(site, "site");
            return new SyncSite(site.getUuid(), site.getCrt(), site.getUpd(), site.getUrl(), site.getTitle(), site.getIcon(), site.getCategory() == 1, site.getIe(), null);
        }
    }

    public final long getCrt() {
        return this.crt;
    }

    public final boolean getHome() {
        return this.home;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final boolean getIe() {
        return this.ie;
    }

    public final Long getMod() {
        return this.mod;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getUpd() {
        return this.upd;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setCrt(long crt) {
        this.crt = crt;
    }

    public final void setHome(boolean home) {
        this.home = home;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setIe(boolean ie) {
        this.ie = ie;
    }

    public final void setMod(Long mod) {
        this.mod = mod;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUpd(long upd) {
        this.upd = upd;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setUuid(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "<set-?>");
        this.uuid = uuid;
    }

    
    public final Site toSite() {
        Site site = new Site();
        site.setUuid(this.uuid);
        site.setUrl(this.url);
        site.setTitle(this.title);
        site.setIcon(this.icon);
        site.setCrt(this.crt);
        site.setUpd(this.upd);
        site.setIe(this.ie);
        // Every converted Site comes back marked both uploaded and synced, and fromSite reads
        // neither flag.
        site.setUploaded(true);
        site.setSynced(true);
        // 1 marks a home site, 2 any other site
        site.setCategory(this.home ? 1 : 2);
        return site;
    }

    
}
