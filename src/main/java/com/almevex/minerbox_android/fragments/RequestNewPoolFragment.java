/*
 * Shows a form where the user enters a new pool name and sends it to the server as a request. The
 * Cancel and Send buttons, and the two static toolbar entry points, all lead to cancelClick or
 * sendClick. sendClick runs sendToServer, which validates the text and posts the user id and pool
 * name as JSON. On success it clears the field, asks the host activity to hide the fragment and
 * shows a toast. Both paths cast the stored context to AddAccountActivity, so the fragment only
 * works inside that host.
 */
package com.almevex.minerbox_android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddAccountActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestNewPoolFragment extends Fragment {

    private EditText et_pool;
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for toasts, preferences, the request and the host casts in cancelClick and the
        // success callback; a host other than AddAccountActivity makes those casts throw
        // ClassCastException.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_new_pool, container, false);
        Button btn_send = v.findViewById(R.id.btn_send);
        ((Button) v.findViewById(R.id.btn_cancel)).setOnClickListener(view -> cancelClick(view));
        et_pool = v.findViewById(R.id.pool_et);
        et_pool.requestFocus();
        btn_send.setOnClickListener(view -> sendClick(view));
        return v;
    }

    private void cancelClick(View v) {
        Global.hideKeyboard(getActivity());
        et_pool.setText("");
        ((AddAccountActivity) mContext).fragmentInvisible();
    }

    private void sendClick(View v) {
        sendToServer();
    }

    /**
     * Lets the host toolbar run the same handlers as the buttons; the fragment's view must already
     * exist, since both handlers use et_pool.
     */
    public static void onToolbarFirstClick(RequestNewPoolFragment fragment, View v) {
        fragment.cancelClick(v);
    }

    public static void onToolbarSecondClick(RequestNewPoolFragment fragment, View v) {
        fragment.sendClick(v);
    }

    private void sendToServer() {
        String operation = et_pool.getText().toString();
        Global.hideKeyboard(getActivity());
        if (validate(operation)) {
            // An empty stored id is replaced by "0", so the request always carries a userId value.
            String user_id = Global.getUserIdPreferences(mContext);
            if (user_id.equals("")) {
                user_id = "0";
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", user_id);
            hashMap.put("newPoolName", operation);
            JSONObject params = new JSONObject(hashMap);
            ApiRequest apiRequest = new ApiRequest();

            apiRequest.request(mContext, 1, "http://203.0.113.25:3000/api/userRequests/newPoolRequest", params, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String result, String anotherResult) {
                    // Success takes the same exit as cancel, clearing the field and hiding the
                    // fragment, and then confirms with a toast.
                    et_pool.setText("");
                    ((AddAccountActivity) mContext).fragmentInvisible();
                    Toast.makeText(mContext, mContext.getString(R.string.sent), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onTaskFailed(String error) {
                    // A null error is ignored without any message.
                    if (error != null)
                        Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns false and marks the field when the name is empty or has other characters; for
     * example "My Pool.2" passes and "pool_1" fails on the underscore.
     */
    private boolean validate(String name) {
        if (name.isEmpty()) {
            Global.shakeEditText(et_pool);
            return false;
        } else if (!(name.matches("[a-zA-Z0-9-. ]*"))) {
            et_pool.setError(getString(R.string.symbols_not_allowed));
            return false;
        } else
            return true;
    }
}
