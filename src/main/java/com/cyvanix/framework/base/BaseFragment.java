/*
 * Fragment version of the base activity that offers the same resource lookups, screen launches and
 * message hook, all built on the hosting activity. onCreate reads getActivity() before calling
 * super and copies it into context only when it is non-null, so both fields stay null if no
 * activity is attached at that point. Handler messages pass through MessageCallback to
 * onHandleMessage.
 */
package com.cyvanix.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvanix.framework.util.ActivityUtils;
import com.cyvanix.framework.util.SafeHandler;

public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    protected SafeHandler handler = new SafeHandler(new MessageCallback());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Captured once here and never refreshed, so both fields keep the activity seen at
        // creation.
        activity = getActivity();
        if (activity != null) {
            context = activity;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    public int getColorById(int id) {
        // Uses the activity field, so these calls need it to be set by onCreate and non-null.
        return ActivityUtils.getColor(activity, id);
    }

    public String getStringById(int id) {
        return ActivityUtils.getString(activity, id);
    }

    public void startActivity(Class<? extends Activity> clazz, String[] key, Object... value) {
        ActivityUtils.startActivityWithExtras(activity, clazz, key, value);
    }

    public void startActivityForResult(Class<? extends Activity> clazz, int code) {
        ActivityUtils.startActivityForResult(activity, clazz, code);
    }

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Each message is split into the message, its what code and its obj for the hook.
            onHandleMessage(msg, msg.what, msg.obj);
            return false;
        }

    }

    public void onHandleMessage(Message msg, int what, Object obj) {
    }
}
