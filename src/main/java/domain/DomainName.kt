package domain

import com.google.common.net.InternetDomainName

/** A host name split at its public suffix (Guava's InternetDomainName); a bad name throws IllegalArgumentException. */
class DomainName(host: String) {
    private val name = InternetDomainName.from(host)

    /** The index of the label where the public suffix starts: -1 with none, 0 when the whole name is one. */
    val publicSuffixIndex: Int
        get() = name.publicSuffix()?.let { name.parts().size - it.parts().size } ?: -1

    fun topPrivateDomain(): String = name.topPrivateDomain().toString()
}
