/*
 * Base activity that sends clicks, resource lookups, screen launches and handler messages through
 * overridable hooks and ActivityUtils helpers. Messages delivered to the shared handler reach
 * MessageCallback, which passes them to onHandleMessage for subclasses to override. The context
 * and activity fields are only filled in onCreate, so helpers that read activity need onCreate to
 * have run first.
 */
package com.cyvanix.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyvanix.framework.util.ActivityUtils;
import com.cyvanix.framework.util.SafeHandler;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    /**
     * Built during field initialisation, before onCreate, so the handler exists as soon as the
     * object does.
     */
    protected SafeHandler handler = new SafeHandler(new MessageCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
    }

    @Override
    public void onClick(View v) {
    }

    public int getColorById(int id) {
        return ActivityUtils.getColor(this, id);
    }

    public String getStringById(int id) {
        return ActivityUtils.getString(this, id);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        ActivityUtils.startActivity(activity, clazz);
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
            onHandleMessage(msg, msg.what, msg.obj);
            // Under the Handler.Callback contract, returning false reports that further handling
            // is still wanted.
            return false;
        }
    }

    public void onHandleMessage(Message msg, int what, Object obj) {
    }
}
