/*
 * Holds one bookmark folder in the form used for sync: an id, creation and update times, a name, a
 * sites string and an optional mod value. The companion's fromBookmarkFolder copies a RecentSites
 * record in and leaves mod null. toBookmarkFolder copies the same five fields back into a new
 * RecentSites flagged as synced, so mod never reaches the local record. The constructor and the
 * uuid, name and sites setters throw on null through the Kotlin intrinsics checks.
 */
package alook.browser.sync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.data.RecentSites;

public final class SyncBookmarkFolder {
    /**
     * Static holder for the factory, reached as SyncBookmarkFolder.Companion.fromBookmarkFolder.
     */
    public static final Companion Companion = new Companion(null);
    private String uuid;
    private long crt;
    private long upd;
    private String name;
    private String sites;
    /**
     * Nullable, unlike the other fields; neither conversion in this class sets or reads it.
     */
    private Long mod;

    public SyncBookmarkFolder(String uuid, long crt, long upd, String name, String sites, Long mod) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(sites, "sites");
        this.uuid = uuid;
        this.crt = crt;
        this.upd = upd;
        this.name = name;
        this.sites = sites;
        this.mod = mod;
    }

    
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SyncBookmarkFolder fromBookmarkFolder(RecentSites bookmarkFolder) {
            Intrinsics.checkNotNullParameter(bookmarkFolder, "bookmarkFolder");
            // mod is null here, so a folder built from local data carries no mod until setMod is
            // called.
            return new SyncBookmarkFolder(bookmarkFolder.getUuid(), bookmarkFolder.getCrt(), bookmarkFolder.getUpd(), bookmarkFolder.getName(), bookmarkFolder.getSites(), null);
        }
    }

    public final long getCrt() {
        return this.crt;
    }

    public final Long getMod() {
        return this.mod;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSites() {
        return this.sites;
    }

    public final long getUpd() {
        return this.upd;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setCrt(long crt) {
        this.crt = crt;
    }

    public final void setMod(Long mod) {
        this.mod = mod;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setSites(String sites) {
        Intrinsics.checkNotNullParameter(sites, "<set-?>");
        this.sites = sites;
    }

    public final void setUpd(long upd) {
        this.upd = upd;
    }

    public final void setUuid(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "<set-?>");
        this.uuid = uuid;
    }

    
    public final RecentSites toBookmarkFolder() {
        RecentSites bookmarkFolder = new RecentSites();
        bookmarkFolder.setUuid(this.uuid);
        bookmarkFolder.setName(this.name);
        bookmarkFolder.setSites(this.sites);
        bookmarkFolder.setCrt(this.crt);
        bookmarkFolder.setUpd(this.upd);
        // Every record this produces comes back already flagged as synced.
        bookmarkFolder.setSynced(true);
        return bookmarkFolder;
    }

    
}
