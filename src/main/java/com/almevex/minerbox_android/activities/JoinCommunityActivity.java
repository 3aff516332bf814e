/*
 * Fetches a set of community links from a remote settings endpoint, stores each one in shared
 * preferences, and opens them in another app when a link button is tapped. onCreate asks
 * getCommunityList to fetch only when Global.isSameDay returns false for the "communityList" key,
 * and the response is handed to setJoinCommunityList, which writes the values. onClick reads those
 * stored values back at tap time, so the buttons act on whatever was last saved, even when no
 * fetch runs.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen behind the join-community menu entry; it builds on DefaultActivity for the progress bar,
 * the navigation tint and base click handling.
 */
@SuppressWarnings("ConstantConditions")
public class JoinCommunityActivity extends DefaultActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_community);

        Global.setActionBarTitle(this, getString(R.string.join_community));
        findViewById(R.id.miner_id_layout).setVisibility(View.GONE);

        // The layout animation plays when content_layout first lays out its children, so it has to
        // be set here in onCreate.
        RelativeLayout layout = findViewById(R.id.content_layout);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        layout.setLayoutAnimation(animation);

        // When Global.isSameDay returns true, no request is made and the buttons rely on the links
        // stored by an earlier fetch.
        if (!Global.isSameDay(this, "communityList")) {
            getCommunityList();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so the tint is applied again when the
        // user comes back from an opened link.
        tintNavItem(4);
    }

    private void getCommunityList() {
        showProgressBar();
        new ApiRequest().request(this, 0, "http://203.0.113.10:3000/api/appSettings/communityList", null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                // The progress bar is hidden first in both callbacks, so it goes away on success,
                // on a parse error and on failure.
                hideProgressBar();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The activity itself is the Context for the preference writes; a response
                    // that isn't valid JSON is only logged, and nothing is stored.
                    setJoinCommunityList(JoinCommunityActivity.this, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String message) {
                hideProgressBar();
                // A null message fails silently; otherwise the message goes through
                // Global.localization before the toast shows it.
                if (message != null)
                    Toast.makeText(JoinCommunityActivity.this, Global.localization(JoinCommunityActivity.this, message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * optString returns an empty string for a missing key, so a key absent from the response
     * overwrites any stored value with an empty string. This method is public and static, so other
     * code can store a response without this screen.
     */
    public static void setJoinCommunityList(Context context, JSONObject jsonObject) {

        String twitterUrl = jsonObject.optString("twitterUrl");
        String defTwitterUrl = jsonObject.optString("defTwitterUrl");
        String redditUrl = jsonObject.optString("redditUrl");
        String defRedditUrl = jsonObject.optString("defRedditUrl");
        String telegramUrl = jsonObject.optString("telegramUrl");
        String defTelegramUrl = jsonObject.optString("defTelegramUrl");
        String facebookUrl = jsonObject.optString("facebookUrl");
        String facebookId = jsonObject.optString("facebookId");
        String feedbackEmail = jsonObject.optString("feedbackEmail");
        String minerboxUrl = jsonObject.optString("minerboxUrl");
        String helpUrl = jsonObject.optString("helpUrl");


        Global.setSharedPrefString(context, "twitterUrl", twitterUrl);
        Global.setSharedPrefString(context, "defTwitterUrl", defTwitterUrl);
        Global.setSharedPrefString(context, "redditUrl", redditUrl);
        Global.setSharedPrefString(context, "defRedditUrl", defRedditUrl);
        Global.setSharedPrefString(context, "telegramUrl", telegramUrl);
        Global.setSharedPrefString(context, "defTelegramUrl", defTelegramUrl);
        Global.setSharedPrefString(context, "facebookUrl", facebookUrl);
        Global.setSharedPrefString(context, "facebookId", facebookId);
        Global.setSharedPrefString(context, "feedbackEmail", feedbackEmail);
        Global.setSharedPrefString(context, "minerboxUrl", minerboxUrl);
        Global.setSharedPrefString(context, "helpUrl", helpUrl);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.twitter:
                try {
                    // If no app can handle the primary link, the def-prefixed link is tried
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "twitterUrl"))));
                } catch (ActivityNotFoundException ee) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "defTwitterUrl"))));
                }
                break;
            case R.id.reddit:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "redditUrl"))));
                } catch (ActivityNotFoundException ee) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "defRedditUrl"))));
                }
                break;
            case R.id.telegram:
                Intent intentPG = new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "telegramUrl")));
                // setPackage limits the intent to the one app named by this string resource, so it
                // throws ActivityNotFoundException when that app is not installed.
                intentPG.setPackage(getResources().getString(R.string.telegram_app_name));
                try {
                    startActivity(intentPG);
                } catch (ActivityNotFoundException ee) {
                    // The default Telegram link is not tied to a package, and a toast is shown if
                    // even that finds no handler.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "defTelegramUrl"))));
                    } catch (ActivityNotFoundException eee) {
                        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.facebook:
                try {
                    // The link is built by appending the stored facebookId to a string-resource
                    // prefix; if nothing handles it, the plain facebookUrl is opened.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.id_facebook_page_minerbox).concat(Global.getSharedPrefString(this, "facebookId")))));
                } catch (ActivityNotFoundException ee) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(this, "facebookUrl"))));
                }
                break;
        }
    }
}
