/*
 * Finds entries under one or more root directories whose file name or display name contains the
 * query, ignoring case, and hands matches to the poster in batches. searchFiles keeps its
 * counters, last-post time and pending list in Ref boxes and passes them to the companion helpers,
 * so every helper updates the same state. Each root is resolved to its real path and its direct
 * children are matched first; then its subdirectories are walked depth-first on a stack of
 * DirectoryFrame objects. The search stops once found reaches limit, and an interrupted thread
 * ends it with InterruptedException.
 */
package app.file

import alook.browser.files.activity.FileSearchBatchPoster
import kotlin.jvm.internal.Ref
import java.io.File
import java.nio.file.DirectoryIteratorException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.io.IOException
import java.util.ArrayDeque

/**
 * Every loop checks found against limit after each entry, so found never passes it; displayName
 * supplies the name that is both matched and stored.
 */
public class FileSearcher(
    public val limit: Int = 5000,
    public val displayName: (File) -> String = File::getName,
) {

    /** The searcher with the default limit and names, for the search screen's task. */
    public constructor(flags: Int) : this()

    public fun search(query: String, roots: ArrayList<File>, batchPoster: FileSearchBatchPoster): FileSearchProgress =
        searchFiles(query, roots, batchPoster)

    public fun searchFiles(
        query: String,
        roots: ArrayList<File>,
        batchPoster: FileSearchBatchPoster,
    ): FileSearchProgress {
        // scanned counts only entries matched against the query, so root children read again in
        // the second pass are not counted twice.
        val scanned = Ref.LongRef()
        val found = Ref.IntRef()
        val skipped = Ref.IntRef()

        val lastPost = Ref.LongRef().apply {
            element = System.nanoTime()
        }
        
        val pendingEntries = ArrayList<FileSearchEntry>(SEARCH_BATCH_SIZE)

        // Only root paths are recorded: two roots with the same real path are searched once, but a
        // root nested inside another is walked again.
        val visitedRoots = HashSet<Path>()

        for ((rootIndex, root) in roots.withIndex()) {
            checkCancelled()

            // A failure on the first root goes to the caller; on later roots it is counted as
            // skipped, unless handleSearchError rethrows the error.
            val canonicalRoot = try {
                root.toPath().toRealPath()
            } catch (e: Exception) {
                if (rootIndex == 0) {
                    throw e
                }
                handleSearchError(skipped, e)
                continue
            }

            if (!visitedRoots.add(canonicalRoot)) {
                continue
            }

            // First pass: match the root's direct children
            try {
                Files.newDirectoryStream(canonicalRoot).use { stream ->
                    for (entry in stream) {
                        try {
                            // recurse = true counts and matches each direct child; the returned
                            // directory flag is ignored here because descending happens in the
                            // second pass.
                            processEntry(
                                scanned,
                                this,
                                query,
                                pendingEntries,
                                found,
                                lastPost,
                                batchPoster,
                                skipped,
                                entry,
                                recurse = true
                            )
                        } catch (e: Exception) {
                            // handleSearchError rethrows anything but IO, security and iteration
                            // errors, so an InterruptedException caught here still ends the
                            // search.
                            handleSearchError(skipped, e)
                        }

                        if (found.element >= limit) {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                if (rootIndex == 0) {
                    throw e
                }
                
                handleSearchError(skipped, e)
                continue
            }

            // This forced flush posts the root's leftover matches whatever the batch size or
            // elapsed time.
            flushBatch(pendingEntries, lastPost, batchPoster, scanned, found, skipped, this, force = true)

            if (found.element >= limit) {
                return buildProgress(scanned, found, skipped, this)
            }

            // Second pass: walk subdirectories depth-first; the root's own children were already matched
            val directories = ArrayDeque<DirectoryFrame>()
            try {
                // The root frame is not recursive: its children were already counted and matched,
                // so processEntry only reads their attributes to decide whether to descend.
                directories.push(DirectoryFrame(Files.newDirectoryStream(canonicalRoot), recursive = false))
                while (directories.isNotEmpty() && found.element < limit) {
                    checkCancelled()

                    // ArrayDeque push and peek both use the head, so the newest frame is read
                    // first, which gives depth-first order; reaching the limit leaves frames open
                    // for the finally block to close.
                    val currentDirectory = directories.peek()
                    val directoryEntry: Path
                    try {
                        if (!currentDirectory.iterator.hasNext()) {
                            directories.pop().stream.close()
                            continue
                        }

                        directoryEntry = currentDirectory.iterator.next()
                    } catch (e: DirectoryIteratorException) {
                        // An iteration failure abandons the whole directory by popping its frame
                        // and closing its stream.
                        handleSearchError(skipped, e)
                        directories.pop().stream.close()
                        continue
                    } catch (e: IOException) {
                        // IO and security errors are counted but keep the frame on the stack, so
                        // the next turn reads the same iterator again.
                        handleSearchError(skipped, e)
                        continue
                    } catch (e: SecurityException) {
                        handleSearchError(skipped, e)
                        continue
                    }

                    try {
                        // Attributes are read without following links, so true comes back only for
                        // real directories and symbolic links are never descended.
                        val canRecurse = processEntry(
                            scanned,
                            this,
                            query,
                            pendingEntries,
                            found,
                            lastPost,
                            batchPoster,
                            skipped,
                            directoryEntry,
                            recurse = currentDirectory.recursive
                        )

                        if (canRecurse && found.element < limit) {
                            // If opening the child's stream fails with an IO or security error,
                            // the child is counted as skipped and not pushed.
                            directories.push(DirectoryFrame(Files.newDirectoryStream(directoryEntry), recursive = true))
                        }
                    } catch (e: DirectoryIteratorException) {
                        handleSearchError(skipped, e)
                        directories.pop().stream.close()
                    } catch (e: IOException) {
                        handleSearchError(skipped, e)
                    } catch (e: SecurityException) {
                        handleSearchError(skipped, e)
                    }
                }
            } finally {
                while (directories.isNotEmpty()) {
                    directories.pop().stream.close()
                }
            }

            flushBatch(pendingEntries, lastPost, batchPoster, scanned, found, skipped, this, force = true)
            if (found.element >= limit) {
                return buildProgress(scanned, found, skipped, this)
            }
        }

        // This is reached only when no root hit the limit; the forced flush posts final progress
        // even with nothing pending.
        flushBatch(pendingEntries, lastPost, batchPoster, scanned, found, skipped, this, force = true)
        return buildProgress(scanned, found, skipped, this)
    }

    private companion object {
        /**
         * A batch goes out once 100 matches are pending or 200 ms (200,000,000 ns) have passed
         * since the last post.
         */
        private const val SEARCH_BATCH_SIZE = 100
        private const val SEARCH_FLUSH_INTERVAL_NANOS = 200_000_000L

        /**
         * Reads attributes before the recurse check, so an unreadable entry throws to the caller's
         * catch in both passes. Returns whether the entry is a real directory.
         */
        public fun processEntry(
            scanned: Ref.LongRef,
            fileSearchDialog: FileSearcher,
            query: String,
            pendingEntries: ArrayList<FileSearchEntry>,
            found: Ref.IntRef,
            lastPost: Ref.LongRef,
            batchPoster: FileSearchBatchPoster,
            skipped: Ref.IntRef,
            entry: Path,
            recurse: Boolean
        ): Boolean {
            checkCancelled()

            val attributes = Files.readAttributes(entry, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)

            if (recurse) {
                scanned.element = scanned.element + 1
                val sourceFile = entry.toFile()
                val displayName = fileSearchDialog.displayName(sourceFile)
                val name = sourceFile.name

                // An entry matches when either its file name or its display name passes contains
                // against the query.
                if (name.contains(query, true) || displayName.contains(query, true)) {
                    // A symbolic link whose target is a directory is also marked as a directory,
                    // through the link-following Files.isDirectory.
                    pendingEntries.add(
                        FileSearchEntry(
                            file = sourceFile,
                            name = displayName,
                            isDirectory = attributes.isDirectory || attributes.isSymbolicLink && Files.isDirectory(entry)
                        )
                    )
                    found.element = found.element + 1
                }

                // This check runs after every counted entry, so timed progress posts continue
                // through long stretches without matches.
                flushBatch(
                    pendingEntries,
                    lastPost,
                    batchPoster,
                    scanned,
                    found,
                    skipped,
                    fileSearchDialog,
                    force = false
                )
            }

            return attributes.isDirectory
        }

        /**
         * The poster gets a copy because pendingEntries is cleared and refilled right after.
         * Example: with 40 entries pending and 250 ms since the last post, all 40 are posted.
         */
        public fun flushBatch(
            pendingEntries: ArrayList<FileSearchEntry>,
            lastPost: Ref.LongRef,
            batchPoster: FileSearchBatchPoster,
            scanned: Ref.LongRef,
            found: Ref.IntRef,
            skipped: Ref.IntRef,
            fileSearchDialog: FileSearcher,
            force: Boolean
        ) {
            checkCancelled()

            val now = System.nanoTime()
            val shouldFlush = force
                || pendingEntries.size >= SEARCH_BATCH_SIZE
                || now - lastPost.element >= SEARCH_FLUSH_INTERVAL_NANOS

            if (shouldFlush) {
                val progress = buildProgress(scanned, found, skipped, fileSearchDialog)

                batchPoster.postBatch(pendingEntries.toList(), progress)
                pendingEntries.clear()

                lastPost.element = System.nanoTime()
            }
        }

        public fun buildProgress(
            scanned: Ref.LongRef,
            found: Ref.IntRef,
            skipped: Ref.IntRef,
            fileSearchDialog: FileSearcher
        ): FileSearchProgress {
            return FileSearchProgress(
                found = found.element,
                limited = found.element >= fileSearchDialog.limit,
                skipped = skipped.element,
                scanned = scanned.element
            )
        }

        /**
         * DirectoryIteratorException is listed on its own because it is not an IOException; every
         * other error, InterruptedException included, is rethrown.
         */
        public fun handleSearchError(skipped: Ref.IntRef, error: Exception) {
            when (error) {
                is IOException, is SecurityException, is DirectoryIteratorException -> {
                    skipped.element = skipped.element + 1
                }

                else -> {
                    throw error
                }
            }
        }

        /**
         * isInterrupted does not clear the flag, so the thread stays interrupted after this
         * throws.
         */
        public fun checkCancelled() {
            if (Thread.currentThread().isInterrupted) {
                throw InterruptedException()
            }
        }
    }
}
