/*
 * Hosts a fragment container whose content is switched by hiding one fragment and showing another.
 * onCreate inflates the layout, looks up the radio group and its two buttons, then builds the
 * fragment array and adds its only fragment to R.id.content. Later switches go through
 * setIndexSelected, which relies on mIndex naming the fragment that is currently shown.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartatra.BaseActivity;
import com.gartatra.GroupAddFragment;
import com.gartatra.R;

public class GroupAddActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup group;
    private RadioButton rb_add, rb_scan;
    /**
     * Position in mFragments of the fragment now shown; its default of 0 matches the fragment that
     * initFragment adds first.
     */
    private int mIndex;
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        group = (RadioGroup) findViewById(R.id.radiogroup);
        rb_add = (RadioButton) findViewById(R.id.rb_add);
        rb_scan = (RadioButton) findViewById(R.id.rb_scan);
        initFragment();
    }

    private void initFragment() {
        GroupAddFragment groupAddFragment = new GroupAddFragment();
        // The array has one entry, so 0 is the only index that setIndexSelected can accept.
        mFragments = new Fragment[]{groupAddFragment};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, groupAddFragment)
                .commit();
        // mIndex is already 0 here, so this call returns at its first check and no second
        // transaction is committed.
        setIndexSelected(0);
    }

    /**
     * Hides the current fragment and shows the one at index in a single transaction; index must be
     * a valid position in mFragments.
     */
    private void setIndexSelected(int index) {
        // Reselecting the fragment already shown does nothing, so no empty transaction is
        // committed.
        if (mIndex == index) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(mFragments[mIndex]);
        // A fragment is added on its first selection and only shown or hidden afterwards, so its
        // view and state survive each switch.
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.content, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();
        // mIndex is updated only after the transaction is built, so the next call hides the
        // fragment that is now visible.
        mIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
