package app.data

import alook.browser.UrlUtils
import alook.browser.stripWwwHost

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.util.UUID

@RealmClass(name = "OpenSearchEngine")
open class SearchEngine : RealmObject {
    @PrimaryKey
    open var uuid: String = ""
    open var name: String = ""
    open var iconUrl: String? = null
    open var searchTemplate: String = ""
    open var suggestUrl: String? = null
    open var isHidden: Boolean = false
    open var isPrepopulated: Boolean = false
    open var isDefault: Boolean = false
    open var dateCreated: Long = 0L
    open var dateModified: Long = 0L
    val iconSource get() = iconUrl

    // The names the settings pages and the home page use.
    fun displayName(): String = name
    fun id(): String = uuid
    fun iconUrl(): String? = iconUrl
    fun iconModel(): String? = iconUrl

    // Base URL of the search template, cached and not persisted.
    @Ignore
    private var _baseUrl: String? = null
    // Query parameter that carries the search term, cached and not persisted.
    @Ignore
    private var _queryParamName: String? = null

    constructor(): super() {
        uuid = UUID.randomUUID().toString()
        dateCreated = System.currentTimeMillis()
        dateModified = System.currentTimeMillis()
    }

    /**
     * The uuid argument replaces the generated one, and a null name becomes empty.
     */
    constructor(uuid: String, name: String?, imageUrl: String?, queryUrl: String, suggestUrl: String?) : this() {
        this.uuid = UUID.randomUUID().toString()
        dateCreated = System.currentTimeMillis()
        dateModified = System.currentTimeMillis()
        this.uuid = uuid
        this.name = name ?: ""
        this.iconUrl = imageUrl
        this.searchTemplate = queryUrl
        this.suggestUrl = suggestUrl
        isHidden = false
    }

    fun buildSearchUrl(query: String): String {
        // Every "{searchTerms}" placeholder is replaced with the URL-encoded query.
        return searchTemplate.replace("{searchTerms}", UrlUtils.urlEncode(query))
    }

    // Building the template with a sentinel term shows which query parameter carries the search term;
    // the template's base URL and that parameter are computed once.
    fun extractQuery(url: String): String? = extractSearchTerm(url)

    fun extractSearchTerm(url: String): String? {
        val currentUri = UrlUtils.parseUri(url)
        // The base URL and parameter name are computed only on the first call. Later changes to
        // searchTemplate don't refresh them.
        if (_baseUrl == null) {
            val templateUri = UrlUtils.parseUri(buildSearchUrl("PLACEHOLDER"))
            _baseUrl = templateUri.stripWwwHost()
            _queryParamName = templateUri.queryParameterNames.firstOrNull { templateUri.getQueryParameter(it) == "PLACEHOLDER" }
        }
        // A template with no parameter holding the sentinel never yields a term.
        val param = _queryParamName ?: return null
        // Only URLs with the template's base URL match.
        if (currentUri.stripWwwHost() != _baseUrl) return null
        // The term comes back URL-decoded. A URL without that parameter gives null.
        return currentUri.getQueryParameter(param)?.let(UrlUtils::urlDecode)
    }
}
