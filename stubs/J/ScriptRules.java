/*
 * Stand-in for the web engine's user-script rule compiler (part of the native library, not here):
 * it checks the URL rules of a script as the engine's matcher would need them, and answers with
 * the first problem found, or an empty string when the rules can be used.
 */
package J;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ScriptRules {
    private static final Pattern MATCH = Pattern.compile("(\\*|https?|file|ftp)://(\\*|(\\*\\.)?[^/*]+)?/.*");

    private ScriptRules() {
    }

    /** The problem with {"rules": {"matches", "includes", "excludes", "excludeMatches"}}, or "". */
    static String check(String request) {
        try {
            JSONObject rules = new JSONObject(request).getJSONObject("rules");
            for (String key : new String[] {"matches", "excludeMatches"}) {
                JSONArray patterns = rules.optJSONArray(key);
                for (int i = 0; patterns != null && i < patterns.length(); i++) {
                    String pattern = patterns.getString(i);
                    if (!pattern.equals("<all_urls>") && !MATCH.matcher(pattern).matches()) {
                        return "Invalid match pattern: " + pattern;
                    }
                }
            }
            for (String key : new String[] {"includes", "excludes"}) {
                JSONArray patterns = rules.optJSONArray(key);
                for (int i = 0; patterns != null && i < patterns.length(); i++) {
                    String pattern = patterns.getString(i);
                    // "/.../" is a regular expression; anything else is a glob where * is any run.
                    if (pattern.length() > 1 && pattern.startsWith("/") && pattern.endsWith("/")) {
                        Pattern.compile(pattern.substring(1, pattern.length() - 1));
                    }
                }
            }
            return "";
        } catch (JSONException | PatternSyntaxException e) {
            return "Invalid rule: " + e.getMessage();
        }
    }
}
