/*
 * Holds a feature's description, rating and status. Static helpers order two features by rating or
 * by status, with a sign that sets the direction. Two factories return SortComparator instances
 * built from that sort order and a fixed constant.
 */
package com.almevex.minerbox_android.models;

import com.almevex.minerbox_android.activities.SortComparator;

import java.util.Comparator;

public class Feature {

    private String description;
    private int rating;
    private int status;

    /**
     * Gets -1, 0 or 1 by comparing with relational operators, which can't overflow the way
     * subtracting two ratings could, then multiplies by orderConfig. For example, ratings 2 and 5
     * give -1; with orderConfig -1 the result is 1, so the higher rating comes first. An
     * orderConfig of 0 makes every pair compare equal.
     */
    private static int ratingOrder(int orderConfig, Feature lhs, Feature rhs) {
        int result = 1;
        if (lhs.getRating() < rhs.getRating()) result = -1;
        else if (lhs.getRating() == rhs.getRating()) result = 0;
        return result * orderConfig;
    }

    /**
     * Uses the same scheme as ratingOrder, but on status.
     */
    private static int statusOrder(int orderConfig, Feature lhs, Feature rhs) {
        int result = 1;
        if (lhs.getStatus() < rhs.getStatus()) result = -1;
        else if (lhs.getStatus() == rhs.getStatus()) result = 0;
        return result * orderConfig;
    }

    public static int compareByStatus(int SORT_ORDER, Feature o1, Feature o2) {
        return statusOrder(SORT_ORDER, o1, o2);
    }

    public static int compareByRating(int SORT_ORDER, Feature o1, Feature o2) {
        return ratingOrder(SORT_ORDER, o1, o2);
    }

    /**
     * The order value passes through unchanged. The constant 3 here and 2 in statusComparator are
     * the only difference between the two factories.
     */
    public static Comparator<Feature> ratingComparator(final int SORT_ORDER) {
        return new SortComparator(SORT_ORDER, 3);
    }

    public static Comparator<Feature> statusComparator(final int SORT_ORDER) {
        return new SortComparator(SORT_ORDER, 2);
    }

    public String getDescription() {
        return description;
    }

    public int getRating() {
        return rating;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
