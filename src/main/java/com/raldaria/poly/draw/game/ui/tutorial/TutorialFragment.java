/*
 * Shows one tutorial page: a background image and tip text from its arguments, plus a close button
 * that finishes the hosting activity. newInstance stores the values under string keys, and
 * onCreateView inflates the layout, finds the views and fills them, so the keys in newInstance and
 * setupViews must match.
 */
package com.raldaria.poly.draw.game.ui.tutorial;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldaria.poly.draw.R;

public class TutorialFragment extends Fragment {
    private View rootView;
    private ImageView tutorialImage;
    private Context context;
    private AppCompatImageView closeButton;
    private AppCompatTextView tipText;
    private Animator.AnimatorListener dismissListener;
    private boolean closeDisabled = false;

    /**
     * Values go into the arguments Bundle rather than fields, so the framework keeps them when it
     * recreates the fragment.
     */
    public static TutorialFragment newInstance(int image, String text, String tip, boolean disableClose) {
        Bundle args = new Bundle();
        args.putInt("1001", image);
        args.putString("1002", text);
        args.putString("1003", tip);
        args.putBoolean("1004", disableClose);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course, container, false);
        tutorialImage = rootView.findViewById(R.id.tutorial);
        // bindViews must run after inflation and before setupViews, which uses closeButton and
        // tipText.
        bindViews(getContext());
        setupViews();
        return rootView;
    }

    private void bindViews(Context context) {
        this.context = context;
        closeButton = rootView.findViewById(R.id.iv_close);
        tipText = rootView.findViewById(R.id.tv_s_tip);
    }

    private void setupViews() {
        Bundle bundle = getArguments();
        // Without arguments the image and tip keep their layout defaults, but the close button is
        // still wired.
        if(bundle != null){
            tutorialImage.setBackgroundResource(bundle.getInt("1001"));
            tipText.setText(bundle.getString("1003"));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
    }

    public void setPosition(int pos) {
    }


    public void setDismissListener(Animator.AnimatorListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void disableClose() {
        closeDisabled = true;
    }

    public void enableClose() {
        closeDisabled = false;
    }
}
