/*
 * Inflates the footer tab bar and exposes its tab layouts and icons as public fields, which host
 * activities style in onResume to mark the current tab. A tap on any tab finishes the host
 * activity and starts the matching screen with a slide transition. The fields stay null until
 * onCreateView has run, so hosts must read them only after the fragment's views exist.
 */
package com.bradetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradetec.R;
import com.bradetec.activity.ChatList;
import com.bradetec.activity.MyProfile;
import com.bradetec.activity.TimeLine;

/**
 * The tab bar at the foot of the signed-in screens: Profile, Timeline and Chat. The host screen
 * marks its own tab in onResume.
 */
public class FooterFragment extends Fragment implements View.OnClickListener {
    /**
     * Public so that each host screen can highlight its own tab and make it unclickable.
     */
    public LinearLayout mLnProfile, mLnTimeLine, mLnChat;
    public ImageView mIvProfile, mIvTimeline, mIvChat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.footer, container, false);
        mLnProfile = (LinearLayout) view.findViewById(R.id.ln_profile);
        mIvProfile = (ImageView) view.findViewById(R.id.iv_profile_tab);
        mLnTimeLine = (LinearLayout) view.findViewById(R.id.ln_timeline);
        mIvTimeline = (ImageView) view.findViewById(R.id.iv_timeline);
        mLnChat = (LinearLayout) view.findViewById(R.id.ln_chat);
        mIvChat = (ImageView) view.findViewById(R.id.iv_chat);
        mLnProfile.setOnClickListener(this);
        mLnTimeLine.setOnClickListener(this);
        mLnChat.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the three tab layouts register this listener, so any view other than the profile or
        // timeline layout must be the chat tab.
        Class<?> screen = view == mLnProfile ? MyProfile.class : view == mLnTimeLine ? TimeLine.class : ChatList.class;
        // The host finishes before the next screen starts, so switching tabs replaces the current
        // screen instead of piling screens onto the back stack.
        getActivity().finish();
        startActivity(new Intent(getActivity(), screen));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
