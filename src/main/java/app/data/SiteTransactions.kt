package app.data

import io.realm.Realm

/**
 * Stores a folder's list of site names after a site was added to it, dropping the oldest names
 * past maxSize (0 keeps them all). RecentSites.addSite has already left out a site that is in the
 * list, so allowDup changes nothing here.
 */
class AddSiteTransaction(
  private val folder: RecentSites,
  private val names: ArrayList<String>,
  private val allowDup: Boolean,
  private val site: Site,
  private val maxSize: Int
) : Realm.Transaction {
  override fun execute(realm: Realm) {
    while (maxSize in 1 until names.size) {
      names.removeAt(0)
    }
    folder.saveSiteNames(names)
    folder.touch()
  }
}

/**
 * With a folder: stores the folder's list of site names without the site. Without one: deletes
 * the site itself.
 */
class RemoveSiteTransaction(
  private val folder: RecentSites?,
  private val names: List<String>,
  private val site: Site
) : Realm.Transaction {
  constructor(site: Site) : this(null, emptyList(), site)

  override fun execute(realm: Realm) {
    if (folder != null) {
      folder.saveSiteNames(names)
      folder.touch()
    } else {
      site.deleteFromRealm()
    }
  }
}

/**
 * Moves a site, already taken out of every folder, to the list of the given type (1 the
 * homepage, 2 the bookmarks), after the sites there; offset keeps the order of sites moved
 * together.
 */
class TranslateController(private val type: Int, private val offset: Int, private val site: Site) : Realm.Transaction {
  override fun execute(realm: Realm) {
    site.type = type
    site.sortOrder = System.currentTimeMillis() + offset
    site.touch()
  }
}
