/*
 * Checks one installed user script for an update and, when a newer version exists, downloads and
 * validates it. The installed header gives the update URL, and the update info fetched there gives
 * the latest version to compare against. When it is newer, the full script is fetched, reusing the
 * first response if it came from the same address. It must match namespace and name, be at least
 * the announced version and have a nonempty body. It is then packaged with the current content
 * into a ScriptDocument for the write executor. No update, or any failure, goes to ScriptErrorTask
 * on the store handler.
 */
package app.userscript;

import app.data.PageGroup;
import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import kotlin.text.StringsKt;

public final class ScriptUpdateTask2 implements Runnable {

    /**
     * The installed copy: its code, URL, config and revision feed the check, and its revision is
     * carried into the ScriptDocument.
     */
    public final PageGroup script;

    public final String uuid;

    public final Function2 callback;

    @Override
    public final void run() {
        PageGroup script = this.script;
        String uuid = this.uuid;
        Function2 callback = this.callback;
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        ScriptDocument update;
        Exception error;
        // Every exit from this block leaves both update and error set: an update with a null
        // error, a null update with a null error when the installed version is current, or a null
        // update with the caught exception.
        check: {
            try {
                DependencyHeader.ScriptParser parser = DependencyHeader.parser;
                String code = script.getCode();
                parser.getClass();
                DependencyHeader installed = DependencyHeader.ScriptParser.parse(code);
                String updateUrl = installed.updateUrl(script.getUrl());
                // If the header yields no update address for this script, the check fails at once
                // and the failure is recorded like any other.
                if (updateUrl == null) {
                    throw new IllegalStateException("此脚本没有可用的更新来源");
                }
                boolean hasBody = false;
                // fetched.getFirst() holds the response text; fetched.getSecond() is the address it came from, used
                // below as a base and for comparison.
                Pair fetched = ScriptLoader.fetch(updateUrl, null, false);
                // Only the header of the update info is used at this point; its version is what
                // the installed version is compared against.
                DependencyHeader latest = DependencyHeader.ScriptParser.parse((String) fetched.getFirst());
                String latestVersion = latest.version;
                // Missing and blank versions are treated alike: on either the update side or the
                // installed side, they end in an IllegalStateException further down instead of a
                // comparison.
                if (latestVersion != null) {
                    if (StringsKt.isBlank(latestVersion)) {
                        latestVersion = null;
                    }
                    if (latestVersion != null) {
                        String installedVersion = installed.version;
                        if (installedVersion != null) {
                            if (StringsKt.isBlank(installedVersion)) {
                                installedVersion = null;
                            }
                            if (installedVersion != null) {
                                // Only a strictly higher version counts; an equal or lower one
                                // falls out to the null update with a null error, which
                                // ScriptErrorTask records as a check without error.
                                if (VersionComparator.compare(latestVersion, installedVersion) > 0) {
                                    ScriptHeader downloadHeader = null;
                                    // Takes the first downloadURL header, if any; later duplicates
                                    // are ignored.
                                    for (ScriptHeader header : installed.headers) {
                                        if (Intrinsics.areEqual(header.key, "downloadURL")) {
                                            downloadHeader = header;
                                            break;
                                        }
                                    }
                                    // The full script comes from the installed downloadURL, the script's own
                                    // http(s) address, or the downloadURL announced by the update info.
                                    String fullUrl;
                                    resolve: {
                                        if (downloadHeader != null) {
                                            String value = downloadHeader.value;
                                            if (value != null) {
                                                // A value of none in any letter case means no
                                                // download address, the same as an absent header.
                                                if (StringsKt.equals(value, "none", true)) {
                                                    value = null;
                                                }
                                                if (value != null) {
                                                    UserScriptContentPackage.Codec codec = UserScriptContentPackage.codec;
                                                    String base = script.getUrl();
                                                    codec.getClass();
                                                    // The value is resolved with the installed script's
                                                    // own URL as the base.
                                                    fullUrl = UserScriptContentPackage.Codec.resolveUrl(value, base);
                                                    break resolve;
                                                }
                                            }
                                        }
                                        fullUrl = script.getUrl();
                                        if (fullUrl == null || (!StringsKt.startsWith(fullUrl, "https://", false)
                                                && !StringsKt.startsWith(fullUrl, "http://", false))) {
                                            fullUrl = null;
                                        }
                                        if (fullUrl == null) {
                                            ScriptHeader latestDownloadHeader = null;
                                            for (ScriptHeader header : latest.headers) {
                                                if (Intrinsics.areEqual(header.key, "downloadURL")) {
                                                    latestDownloadHeader = header;
                                                    break;
                                                }
                                            }
                                            if (latestDownloadHeader != null) {
                                                String value = latestDownloadHeader.value;
                                                if (value != null) {
                                                    if (StringsKt.equals(value, "none", true)) {
                                                        value = null;
                                                    }
                                                    if (value != null) {
                                                        UserScriptContentPackage.Codec codec = UserScriptContentPackage.codec;
                                                        // Here the base is the address the update info was
                                                        // actually fetched from, not the installed script's
                                                        // URL.
                                                        String base = (String) fetched.getSecond();
                                                        codec.getClass();
                                                        fullUrl = UserScriptContentPackage.Codec.resolveUrl(value, base);
                                                    } else {
                                                        fullUrl = null;
                                                    }
                                                } else {
                                                    fullUrl = null;
                                                }
                                            } else {
                                                fullUrl = null;
                                            }
                                            if (fullUrl == null) {
                                                throw new IllegalStateException("更新信息缺少完整脚本地址");
                                            }
                                        }
                                    }
                                    // When the full script's address equals the one the update
                                    // info came from, the text already fetched is reused instead
                                    // of being downloaded twice; otherwise fetched is replaced, so
                                    // from here on it holds the full script.
                                    if (!Intrinsics.areEqual(fullUrl, fetched.getSecond())) {
                                        fetched = ScriptLoader.fetch(fullUrl, null, false);
                                    }
                                    DependencyHeader.ScriptParser fullParser = DependencyHeader.parser;
                                    String fullCode = (String) fetched.getFirst();
                                    fullParser.getClass();
                                    DependencyHeader full = DependencyHeader.ScriptParser.parse(fullCode);
                                    // Namespace and name must both equal the installed header's,
                                    // with two nulls counting as equal, so a download that
                                    // declares a different script is rejected.
                                    if (!(Intrinsics.areEqual(full.namespace, installed.namespace) && Intrinsics.areEqual(full.name, installed.name))) {
                                        throw new IllegalStateException("更新脚本身份与已安装版本不一致".toString());
                                    }
                                    String fullVersion = full.version;
                                    // The full script may carry a newer version than the update
                                    // info announced but not an older one, and a missing version
                                    // also fails.
                                    if (!(fullVersion != null && VersionComparator.compare(fullVersion, latestVersion) >= 0)) {
                                        throw new IllegalStateException("完整脚本版本低于更新信息".toString());
                                    }
                                    // The script must have code after its metadata block.
                                    int headerEnd = StringsKt.indexOf((CharSequence) fetched.getFirst(), "// ==/UserScript==", 0, false);
                                    if (headerEnd >= 0) {
                                        // 18 is the length of the marker // ==/UserScript==, so
                                        // body starts right after the first occurrence; with no
                                        // marker, or only whitespace after it, hasBody stays
                                        // false.
                                        String body = ((String) fetched.getFirst()).substring(headerEnd + 18);
                                        Intrinsics.checkNotNullExpressionValue(body, "this as java.lang.String).substring(startIndex)");
                                        if (!StringsKt.isBlank(body)) {
                                            hasBody = true;
                                        }
                                    }
                                    if (!hasBody) {
                                        throw new IllegalStateException("更新脚本内容不完整".toString());
                                    }
                                    UserScriptStore.INSTANCE.getClass();
                                    // The current content is kept next to the new content in the
                                    // ScriptDocument, together with the revision the check started
                                    // from, so later steps can compare against both.
                                    UserScriptContentPackage current = UserScriptStore.loadContent(script);
                                    OkHttpClient client = ScriptLoader.httpClient;
                                    UserScriptContentPackage content = ScriptLoader.createScript((String) fetched.getFirst(), (String) fetched.getSecond(),
                                            script.getConfig(), null, null, 0, 56);
                                    update = new ScriptDocument(uuid, script.getRevision(), current, content);
                                    error = null;
                                    break check;
                                }
                                update = null;
                                error = null;
                                break check;
                            }
                        }
                        throw new IllegalStateException("当前脚本缺少版本号");
                    }
                }
                throw new IllegalStateException("更新信息缺少版本号");
            } catch (Exception e) {
                error = e;
                update = null;
            }
        }
        // A found update goes to the write executor with 5242880, which is 5 × 1024 × 1024, and
        // PublishCallback carries the document, uuid, script and callback on from there.
        if (update != null) {
            UserScriptStore store = UserScriptStore.INSTANCE;
            UserScriptContentPackage content = update.newContent;
            PublishCallback onDownloaded = new PublishCallback(update, uuid, script, callback);
            store.getClass();
            UserScriptStore.writeExecutor.execute(new DispatchRunnable2(content, 5242880, onDownloaded));
        } else {
            // The current time becomes the last check time whether the check found nothing or
            // failed.
            long now = System.currentTimeMillis();
            UserScriptStore.handler.post(new ScriptErrorTask(uuid, script, now, error, callback, null));
        }
    }

    public ScriptUpdateTask2(PageGroup script, String uuid, Function2 callback) {
        this.script = script;
        this.uuid = uuid;
        this.callback = callback;
    }

}
