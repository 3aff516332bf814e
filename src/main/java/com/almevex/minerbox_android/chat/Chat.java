package com.almevex.minerbox_android.chat;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevex.minerbox_android.activities.AccountsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Stand-in for the support chat panel of AccountsActivity. The live chat service is outside the
 * app and is not rebuilt: the panel never reaches it, so opening the chat shows the "we will be
 * back soon" text (its link sends a feedback e-mail) in place of a conversation.
 */
public class Chat {

    // The file-upload callback of the chat page; AccountsActivity hands it the chosen file. The
    // stand-in loads no page, so nothing sets it.
    public static ValueCallback<Uri[]> mUploadFile;

    private final WebView webView;
    private final FloatingActionButton chatButton;
    private final ImageView progressBar;
    private final TextView badgeMessage;
    private final TextView weWillBeBackSoonTv;

    /**
     * The activity, session value and open state are accepted but not kept.
     */
    public Chat(AccountsActivity activity, WebView webView, FloatingActionButton chatButton,
                ImageView progressBar, TextView badgeMessage, TextView weWillBeBackSoonTv,
                String sessionStorageValue, boolean isChatOpen) {
        // The session and the open state only matter to the live service.
        this.webView = webView;
        this.chatButton = chatButton;
        this.progressBar = progressBar;
        this.badgeMessage = badgeMessage;
        this.weWillBeBackSoonTv = weWillBeBackSoonTv;
    }

    /**
     * Shows the chat button. The service cannot be asked whether support is online, so the panel
     * always opens on the offline message.
     */
    public void isOnline() {
        // This only shows the button. Nothing is asked of a server and no listener is set.
        chatButton.show();
    }

    /**
     * Opening the chat always ends on the offline message.
     */
    public void createChat() {
        showOffline();
    }

    /**
     * Refreshing the attributes also shows the offline message.
     */
    public void updateChatAttributes() {
        showOffline();
    }

    /**
     * The web view, progress and badge are hidden so that only the message text is visible in the
     * panel.
     */
    private void showOffline() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        badgeMessage.setVisibility(View.GONE);
        weWillBeBackSoonTv.setVisibility(View.VISIBLE);
    }
}
