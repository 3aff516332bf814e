package com.almevex.minerbox_android.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.almevex.minerbox_android.BuildConfig;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

/**
 * Form for a feature request, slid over RequestNewFeatureActivity's list. The server has no
 * feature-request call, so the text goes to the feedback address by e-mail, as the feedback link
 * on the accounts screen does; the form then closes.
 */
public class RequestNewFeatureFragment extends Fragment {

    private EditText featureEt;
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_new_feature, container, false);
        featureEt = v.findViewById(R.id.feature_et);
        // Focus goes to the text field as soon as the form is shown.
        featureEt.requestFocus();
        v.findViewById(R.id.btn_send).setOnClickListener(view -> onSendClick(this, view));
        return v;
    }

    public static void onSendClick(RequestNewFeatureFragment fragment, View view) {
        fragment.send();
    }

    private void send() {
        String feature = featureEt.getText().toString().trim();
        // Text of only spaces counts as empty: the field shakes and no mail is prepared.
        if (feature.isEmpty()) {
            Global.shakeEditText(featureEt);
            return;
        }
        String feedbackEmail = Global.getSharedPrefString(mContext, "feedbackEmail");
        // A stored address takes precedence over the one in resources. An empty stored value falls
        // back to the resource.
        feedbackEmail = feedbackEmail.isEmpty() ? getString(R.string.feedback_email) : feedbackEmail;
        String body = feature + "\n\nApp version: " + BuildConfig.VERSION_NAME;
        // The subject and body are encoded, so spaces, newlines or "&" in the request cannot end
        // the mailto query early.
        Uri uri = Uri.parse("mailto:" + feedbackEmail
                + "?subject=" + Uri.encode(getString(R.string.request_new_feature))
                + "&body=" + Uri.encode(body));
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), getString(R.string.request_new_feature)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // The field is cleared only after the chooser has started.
        featureEt.setText("");
        // The host's back handling closes the form and shows its add button again.
        requireActivity().onBackPressed();
    }
}
