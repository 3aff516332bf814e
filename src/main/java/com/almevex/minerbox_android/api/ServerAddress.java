package com.almevex.minerbox_android.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one setting that points the app's fixed server addresses elsewhere: when the system property
 * {@code minerbox.server} holds a base such as {@code http://127.0.0.1:8080}, every request to the
 * app's own hosts (any scheme and port), to the outside ad network, and to the Play store's web
 * pages, is sent there instead.
 * Unset, every address stays as the code wrote it.
 */
public final class ServerAddress {
    public static final String PROPERTY = "minerbox.server";
    private static final Pattern OWN_HOSTS = Pattern.compile("^https?://203\\.0\\.113\\.\\d+(:\\d+)?");
    private static final Pattern AD_NETWORK = Pattern.compile("^https?://request-global\\.czilladx\\.com");
    private static final Pattern PLAY_STORE = Pattern.compile("^https?://play\\.google\\.com");

    private ServerAddress() {
    }

    public static String rewrite(String url) {
        // The property is read on every call, so changing it takes effect for the next connection.
        String base = System.getProperty(PROPERTY);
        // With no base set, or a null URL, the URL is returned as it is.
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        // Each pattern is anchored at the start and replaced once, so only the scheme, host and
        // port change and the path stays. Own host plus ":3000/api/x" becomes the base plus
        // "/api/x". quoteReplacement keeps "$" or "\" in the base literal.
        String rewritten = OWN_HOSTS.matcher(url).replaceFirst(Matcher.quoteReplacement(base));
        // Ad network paths are placed under "/czilladx" on the base, so they stay apart from the
        // app's own paths.
        rewritten = AD_NETWORK.matcher(rewritten).replaceFirst(Matcher.quoteReplacement(base + "/czilladx"));
        return PLAY_STORE.matcher(rewritten).replaceFirst(Matcher.quoteReplacement(base));
    }
}
