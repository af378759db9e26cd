package app.userscript

/**
 * Serializes a file's metadata as a JSON object with the keys charset, hash, mimeType, name
 * and url. The data bytes and the response URL are left out.
 */
object UserScriptFileJson : (UserScriptFile) -> String {
    /**
     * Keys are always written in this fixed order. A null charset or name becomes an empty string,
     * so every output has all five keys.
     */
    override fun invoke(file: UserScriptFile): String = buildString {
        append("{\"charset\":")
        append(UserScriptContentPackage.codec.quoteJson(file.charset.orEmpty()))
        append(",\"hash\":")
        append(UserScriptContentPackage.codec.quoteJson(file.hash))
        append(",\"mimeType\":")
        append(UserScriptContentPackage.codec.quoteJson(file.mimeType))
        append(",\"name\":")
        append(UserScriptContentPackage.codec.quoteJson(file.name.orEmpty()))
        append(",\"url\":")
        append(UserScriptContentPackage.codec.quoteJson(file.url))
        append('}')
    }
}
