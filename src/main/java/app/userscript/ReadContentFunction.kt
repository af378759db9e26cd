/*
 * Reads the stored content file for a hash as raw bytes.
 */
package app.userscript

import java.nio.file.Files

object ReadContentFunction : (String) -> ByteArray {
    override fun invoke(hash: String): ByteArray = Files.readAllBytes(UserScriptStore.contentFile(hash).toPath())
}
