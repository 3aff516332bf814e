/*
 * Carries four strings and a JSONObject to DetailsFragment.showDetails, so that the details view
 * can be filled from a Runnable. The target is typed Object and cast only when run.
 */
package com.almevex.minerbox_android.fragments;

import org.json.JSONObject;

public final class DetailsRunnable implements Runnable {

    public final int kind;
    public final Object target;
    /**
     * Stored unchanged; showDetails receives them in the same order they were given to the
     * constructor.
     */
    public final String text1, text2, text3, text4;
    public final JSONObject json;

    public DetailsRunnable(Object target, String text1, String text2, String text3, String text4, JSONObject json, int kind) {

        this.kind = kind;
        this.target = target;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.json = json;
    }

    @Override
    public final void run() {

        // Kinds 0 and 1 come from the two response callbacks, the rest from the fragment; every kind
        // needs a DetailsFragment target.
        switch(this.kind) {

            case 0:
            DetailsFragment.showDetails((DetailsFragment) target, text1, text2, text3, text4, json);
            return;

            case 1:
            DetailsFragment.showDetails((DetailsFragment) target, text1, text2, text3, text4, json);
            return;

            default:
            DetailsFragment.showDetails((DetailsFragment) target, text1, text2, text3, text4, json);
        }
    }
}
