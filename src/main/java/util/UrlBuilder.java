package util;

/**
 * Joins the pieces of a request URL, or of any text, in the order given. A null piece is written
 * as "null", as the + operator does.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Returns the builder it was given, so a caller's builder also holds the appended text.
     */
    private static StringBuilder append(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * No separator is put between pieces: concat("a/", "b", null) gives "a/bnull", and no pieces
     * give "".
     */
    public static String concat(String... parts) {
        return append(new StringBuilder(), parts).toString();
    }

    public static String concat3(String first, String second, String third) {
        return concat(first, second, third);
    }

    public static String concat4(String first, String second, String third, String fourth) {
        return concat(first, second, third, fourth);
    }

    public static String concat5(String first, String second, String third, String fourth, String fifth) {
        return concat(first, second, third, fourth, fifth);
    }

    /**
     * Overloads the private append: a StringBuilder first argument picks that one, two Strings
     * pick this one.
     */
    public static String append(String text, String suffix) {
        return concat(text, suffix);
    }

    /**
     * Appends the pieces to the given builder and returns the whole text.
     */
    public static String build(StringBuilder builder, String base, String part) {
        // The result includes whatever the builder already held, and the builder keeps the new
        // pieces afterwards.
        return append(builder, base, part).toString();
    }

    public static String build(String base, String part, String suffix) {
        return concat(base, part, suffix);
    }

    /**
     * Overloads by count: three pieces take the other build, five take this one, in the order
     * given.
     */
    public static String build(String base, String first, String separator, String second, String suffix) {
        return concat(base, first, separator, second, suffix);
    }

    public static String buildUrl(String base, String part) {
        return concat(base, part);
    }

    /**
     * Returns the builder, so the caller can append further path pieces.
     */
    public static StringBuilder buildUrlWithPath(String base, String part, String separator) {
        // The separator comes last, so the next piece the caller appends follows it: ("h/", "api",
        // "/") then "x" gives "h/api/x".
        return append(new StringBuilder(), base, part, separator);
    }

    public static String join(String base, String first, String separator, String second) {
        return concat(base, first, separator, second);
    }

    /**
     * Puts text between the part before it and the part after it.
     */
    public static String insert(String before, String text, String after) {
        return concat(before, text, after);
    }
}
