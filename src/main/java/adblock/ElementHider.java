/*
 * Builds CSS that hides page elements, and CSS that shows excepted elements again, from
 * per-language rule files named code + "_hiding.dat" in the data directory. loadRules parses one
 * language into four static maps keyed by language code: common rules, common exceptions, domain
 * rules and domain exceptions. reloadRules keeps those maps in line with the subscribed languages.
 * injectHidingCss joins the common strings with the matches for each parent domain of the page
 * host and evaluates two JavaScript calls in the view. commonRules also marks which languages are
 * loaded, so updateRules must remove a language before loading it again.
 */
package adblock;

import app.data.SiteSettingsKt;

import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import alook.browser.HostRules;
import app.ui.util.StringUtilsKt;

import com.torbelix.xwalk.refactor.ShieldsConfig;
import com.torbelix.xwalk.refactor.XWalkView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.data.SiteSettings;

import org.chromium.base.PathUtils;

/**
 * 广告过滤元素隐藏计算类
 * 根据已订阅的规则向网页注入隐藏广告元素的 CSS
 */
public final class ElementHider {
    /**
     * 广告过滤元素隐藏计算类是单例对象
     * 通过该对象访问内部成员/属性/函数
     */
    public static final ElementHider INSTANCE = new ElementHider();
    /**
     * Maps a language code to a comma-terminated selector list, e.g. ".ad,#banner,"; its keys also
     * mark which languages loadRules has already parsed.
     */
    public static ConcurrentHashMap<String, String> commonRules = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> commonExceptions = new ConcurrentHashMap<>();
    /**
     * Maps a language code to a map from domain to comma-joined selectors, e.g. "en" ->
     * {"example.com" -> ".a,.b"}.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> domainRules = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> domainExceptions = new ConcurrentHashMap<>();

    /**
     * 读取所有已订阅语言的隐藏广告元素规则，并移除已取消订阅语言的规则
     */
    public final void reloadRules()
    {
        // loadRules skips languages that are already loaded, so this loop only parses new ones.
        List<String> langList = SubscriptionLanguages.getSubscribeLanguages();
        for (String lang : langList) {
            loadRules(lang);
        }

        // Only commonRules keys are scanned, because loadRules stores all four maps together and
        // removeRules clears all four, so this key set stands for them all.
        List<String> langsToRemove = new ArrayList<>();
        Iterator iter = ElementHider.commonRules.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String) iter.next();
            if (!langList.contains(key)) langsToRemove.add(key);
        }

        Iterator langsIter = langsToRemove.iterator();
        while (langsIter.hasNext())
        {
            String lang = (String) langsIter.next();
            ElementHider.INSTANCE.removeRules(lang);
        }
    }

    /**
     * 根据当前启用的过滤选项隐藏网页中的元素
     * @param xwv 当前显示的网页对象
     */
    public final void injectHidingCss(XWalkView xwv)
    {
        // Each guard returns without injecting anything: no view, no URL, an unparsable URL, an
        // empty host, hiding switched off, or a URL excluded by HostRules.
        if (xwv == null) return;
        String urlStr = xwv.getUrl();
        if (urlStr == null) return;
        Uri uri = StringUtilsKt.toUri(urlStr);
        if (uri == null) return;
        String host = uri.getHost();
        if (host == null) return;
        if (host.length() == 0) return;
        if (!ElementHider.INSTANCE.isEnabled()) return;
        if (HostRules.isExcluded(xwv.getUrl())) return;
        SiteSettings sc = SiteSettingsKt.findSiteConfig(host);

        // A host with no site settings counts as having ad blocking on.
        if ((sc == null || sc.isAdBlockEnabled()) ? true : false)
        {
            String[] excludedDomains = HostRules.excludedDomains();
            String[] domains = excludedDomains;
            int count = excludedDomains.length;

            for(int index = 0; index < count; ++index) {
                String domain = domains[index];
                // This is a case-sensitive substring test, so an excluded "ads.net" also skips a
                // host such as "cdn.ads.net".
                if (StringsKt.contains(host, domain, false)) return;
            }

            StringBuilder cssHidingRules = new StringBuilder();
            StringBuilder exceptionRules = new StringBuilder();
            // Common strings from loadRules already end in commas, so they are concatenated as
            // they are.
            Iterator commonRuleIter = ElementHider.commonRules.values().iterator();

            while(commonRuleIter.hasNext()) {
                String rule = (String)commonRuleIter.next();
                cssHidingRules.append(rule);
            }

            commonRuleIter  = ElementHider.commonExceptions.values().iterator();

            while(commonRuleIter.hasNext()) {
                String exceptionRule = (String)commonRuleIter.next();
                exceptionRules.append(exceptionRule);
            }

            // 依次匹配主机名的各级父域名（至少保留两级）
            List<String> domainParts =  StringsKt.split(host, new String[]{"."},
                    false, 0);
            // Trace: "a.b.example.com" splits into four labels and len is 2, so i = 0, 1, 2 looks
            // up "a.b.example.com", "b.example.com" and "example.com"; a single-label host gives
            // len -1 and skips domain lookups.
            int len = domainParts.size() - 2;
            if (len >= 0) {
                int i = 0;
                while (true) {
                    String domainPart = CollectionsKt.joinToString(
                            domainParts.subList(i, domainParts.size()), ".",
                            "", "", -1, "...", null);
                    Iterator domRulesIter = ElementHider.domainRules.values().iterator();

                    while(domRulesIter.hasNext()) {
                        ConcurrentHashMap rulesMap = (ConcurrentHashMap)domRulesIter.next();
                        String domainRule = (String)rulesMap.get(domainPart);
                        // Each language's match is added with a trailing comma, which is trimmed
                        // after the loop.
                        if (domainRule != null && domainRule.length() != 0) {
                            cssHidingRules.append(domainRule);
                            cssHidingRules.append(",");
                        }
                    }

                    Iterator domExceptionsIter = ElementHider.domainExceptions.values().iterator();

                    while(domExceptionsIter.hasNext()) {
                        ConcurrentHashMap exceptionsMap = (ConcurrentHashMap)domExceptionsIter.next();
                        String exceptionRule = (String)exceptionsMap.get(domainPart);
                        if (exceptionRule != null && exceptionRule.length() != 0) {
                            exceptionRules.append(exceptionRule);
                            exceptionRules.append(",");
                        }
                    }

                    if (i == len) {
                        break;
                    }

                    ++i;
                }
            }

            if (cssHidingRules.length() > 0) {
                // Only one trailing comma is dropped; common strings and domain matches both end
                // in one.
                if (StringsKt.last(cssHidingRules) == ',') {
                    cssHidingRules.deleteCharAt(StringsKt.getLastIndex(cssHidingRules));
                }

                // Produces a call like injectABPElementHidingCSSCode('.ad,#x{display: none
                // !important;}'); the page must already define window.__firefox__, and the null
                // callback discards any result.
                String injectedCssHidingCodes = "window.__firefox__.injectABPElementHidingCSSCode('" + escapeForJs(cssHidingRules) + "{display: none !important;}')";
                xwv.evaluateJavascript(injectedCssHidingCodes, null);
            }

            if (exceptionRules.length() > 0) {
                if (StringsKt.last(exceptionRules) == ',') {
                    exceptionRules.deleteCharAt(StringsKt.getLastIndex(exceptionRules));
                }

                // Exceptions go in as a second call after the hiding CSS, resetting matched
                // elements to display: initial.
                String exceptionRulesInjectStr = "window.__firefox__.injectABPElementHidingCSSCode('" + escapeForJs(exceptionRules) + "{display: initial !important;}')";
                xwv.evaluateJavascript(exceptionRulesInjectStr, null);
            }

        }
    }

    /**
     * 转义文本，使其可以放入单引号包围的 JavaScript 字符串中
     */
    private static String escapeForJs(CharSequence text) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again.
        return text.toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    public final boolean isEnabled() {
        // Element hiding needs both the general ad-block switch and its own switch.
        return ShieldsConfig.getIsAdblockEnable() && ShieldsConfig.getIsElementHidingEnable();
    }

    /**
     * Clearing commonRules is what lets a later loadRules parse this language again.
     */
    public final void removeRules(String code) {
        commonRules.remove(code);
        commonExceptions.remove(code);
        domainRules.remove(code);
        domainExceptions.remove(code);
    }

    public final void loadRules(String code) {
        String loaded = commonRules.get(code);

        // Any stored value counts as loaded, even an empty string from a file with no usable
        // lines.
        if (loaded != null) return;

        File file = new File(PathUtils.getDataDirectory(), code + "_hiding.dat");
        // A missing file stores nothing, so a later reloadRules tries this language again.
        if (!file.exists()) return;

        String content = StringUtilsKt.readFileText(file);
        if(content == null) return;
        List lines =  StringsKt.split(content,
                new String[]{"\n"}, false, 0);

        StringBuilder commonRuleStr = new StringBuilder();
        StringBuilder commonExceptionStr = new StringBuilder();
        ConcurrentHashMap<String, String> domainRuleMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, String> domainExceptionMap = new ConcurrentHashMap<>();
        int index = 0;

        // Line kinds: "#x" or ".x" is a common rule kept whole, "|x" is a common rule "x", "||x"
        // is a common exception "x", "d##x" is a rule for domain d, and "d||x" is an exception for
        // d; empty lines and lines of any other form add nothing.
        for(int count = lines.size(); index < count; ++index) {
            String line = (String)lines.get(index);
            if (line.length() != 0) {
                char firstChar = line.charAt(0);
                String rule;
                if (firstChar != '#' && firstChar != '.') {
                    if (firstChar == '|') {
                        if (StringsKt.startsWith(line, "||", false)) {
                            int prefixLength = "||".length();
                            rule = line.substring(prefixLength);

                            boolean notEmpty = rule.length() > 0;
                            if (notEmpty) {
                                commonExceptionStr.append(rule);
                                commonExceptionStr.append(",");
                            }
                        } else {
                            rule = line.substring(1);
                            boolean notEmpty = rule.length() > 0;
                            if (notEmpty) {
                                commonRuleStr.append(rule);
                                commonRuleStr.append(",");
                            }
                        }
                    } else {
                        List<String> parts;
                        parts =  StringsKt.split(line,
                                new String[]{"##"}, false, 2);

                        // The limit of 2 keeps any later "##" inside the selector: "d##a##b" gives
                        // the selector "a##b".
                        if (parts.size() > 1) {
                            String existingRule = domainRuleMap.get(parts.get(0));
                            if (existingRule == null || existingRule.length() == 0) {
                                domainRuleMap.put(parts.get(0), parts.get(1));
                            } else {
                                // Repeated domains merge: "x.com##.a" followed by "x.com##.b"
                                // leaves "x.com" -> ".a,.b".
                                domainRuleMap.put(parts.get(0), existingRule + "," + parts.get(1));
                            }
                        }

                        parts =  StringsKt.split(line,
                                new String[]{"||"}, false, 0);
                        // Exactly two parts are needed, so "d||a||b" is dropped.
                        if (parts.size() == 2) {
                            String existingException = domainExceptionMap.get(parts.get(0));
                            if (existingException == null || existingException.length() == 0) {
                                domainExceptionMap.put(parts.get(0), parts.get(1));
                            } else {
                                domainExceptionMap.put(parts.get(0), existingException + "," + parts.get(1));
                            }
                        }
                    }
                } else {
                    commonRuleStr.append(line);
                    commonRuleStr.append(",");
                }
            }
        }

        // The maps are filled locally and stored only after parsing ends, so a reader never sees a
        // partly filled map for this language.
        commonRules.put(code, commonRuleStr.toString());
        commonExceptions.put(code, commonExceptionStr.toString());
        domainRules.put(code, domainRuleMap);
        domainExceptions.put(code, domainExceptionMap);
    }

    public final void updateRules(String code) {
        // Removal comes first because loadRules returns early for any language already in
        // commonRules.
        ElementHider.INSTANCE.removeRules(code);
        ElementHider.INSTANCE.loadRules(code);
    }
}
