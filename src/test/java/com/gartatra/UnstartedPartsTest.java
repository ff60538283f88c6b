package com.gartatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gartatra.activity.GroupAddActivity;
import com.gartatra.activity.GroupMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens and services that nothing in the app starts, opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    @Test
    public void groupAddScreenShowsItsPage() {
        GroupAddActivity a = Robolectric.buildActivity(GroupAddActivity.class).setup().get();
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(page instanceof GroupAddFragment);
        assertTrue(page.isVisible());
    }

    @Test
    public void groupMainScreenShowsFriendAndClassPages() {
        GroupMainActivity a = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        List<String> pages = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().getParent() == pager) {
                pages.add(f.getClass().getSimpleName());
            }
        }
        assertEquals(List.of("FramentGroupFriend", "FragmentGroupClass"), pages);
        assertEquals(0, pager.getCurrentItem());
    }
}
