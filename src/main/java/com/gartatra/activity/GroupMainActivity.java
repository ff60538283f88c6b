/*
 * Shows two fragment pages, friends and classes, in a ViewPager fed by a FragmentPagerAdapter.
 * onCreate finds the pager, the two buttons and the back icon, and makes this activity their click
 * listener. It then builds both fragments into fragmentList and attaches the adapter last, because
 * the adapter reads its pages from that list. It also records the screen width in pixels.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gartatra.FragmentGroupClass;
import com.gartatra.FramentGroupFriend;
import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupMainActivity extends BaseVolleyActivity implements View.OnClickListener {
    private Button btn_frinend, btn_group;
    private ImageView iv_back;
    int screenWidth;
    /**
     * Pages in display order: index 0 is the friend fragment and index 1 is the class fragment, as
     * added in onCreate.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    // 当前滑动界面
    int currenttab = -1;
    private ViewPager mPager;
    private FragmentGroupClass fragmentGroupClass;
    private FramentGroupFriend fragmentGroupFriend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        btn_frinend = (Button) findViewById(R.id.btn_friend);
        // btn_group is bound to the view with id btn_done, not to an id named after groups.
        btn_group = (Button) findViewById(R.id.btn_done);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        btn_frinend.setOnClickListener(this);
        btn_group.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        fragmentGroupClass = new FragmentGroupClass();
        fragmentGroupFriend = new FramentGroupFriend();
        // This add order fixes each page's position, because getItem maps a position straight to
        // the list index.
        fragmentList.add(fragmentGroupFriend);
        fragmentList.add(fragmentGroupClass);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The adapter is attached only after fragmentList is filled, since getItem reads from it.
        mPager.setAdapter(fragmentPagerAdapter);
    }

    /**
     * Built as a field initializer on the support fragment manager. FragmentPagerAdapter calls
     * getItem only for positions it has not yet created a fragment for.
     */
    FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragmentList.get(position);
            switch (position) {
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The fixed count of 2 must equal the size of fragmentList, or getItem would index
            // past the list.
            return 2;
        }
    };

    @Override
    public void onClick(View v) {

    }
}
