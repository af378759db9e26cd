package support

import app.userscript.ScriptLoader

object TextCodec {
    /** Text from a file's bytes: the charset a byte order mark names, else UTF-8. */
    @JvmStatic fun decode(bytes: ByteArray): String = ScriptLoader.readScriptText(null, bytes)
}
