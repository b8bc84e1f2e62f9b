/*
 * Builds the app's single screen by filling a ViewPager with status fragments and binding the
 * TabLayout to it, so tapping a tab or swiping moves between pages. The page count and each tab's
 * label come from the tab_titles string array, and getItem creates a fresh fragment for each
 * position.
 */
package com.yourcompany.savestory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yourcompany.savestory.fragment.GWAPictureFragment;
import com.yourcompany.savestory.fragment.GWAVideosFragment;
import com.yourcompany.savestory.fragment.WAPictureFragment;
import com.yourcompany.savestory.fragment.WAVideosFragment;

/**
 * The app's one screen: a tab for each status fragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declared final so the anonymous adapter can read it; its length sets the page count, so
        // adding an entry to the array adds a page.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager pager = findViewById(R.id.pager);
        // With this behaviour, only the visible page's fragment is resumed; neighbouring pages the
        // adapter keeps stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new WAPictureFragment();
                    case 1:
                        return new WAVideosFragment();
                    case 2:
                        return new GWAPictureFragment();
                    // Covers position 3 and any higher position, so if tab_titles held more than
                    // four entries, each extra page would be another GWAVideosFragment.
                    default:
                        return new GWAVideosFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
