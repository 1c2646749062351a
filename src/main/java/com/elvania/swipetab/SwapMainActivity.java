/*
 * Sets up a ViewPager whose page count and titles come from the studio_tab_titles string array and
 * whose pages getItem creates by position. Positions 0 to 8 map to fixed fragments and every later
 * position falls to Recording, so the array's order must match the switch. The starting tab is
 * selected after the adapter is set, so the screen opens on it.
 */
package com.elvania.swipetab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.facebook.ads.NativeAdsManager;

/**
 * My Studio: one swipeable tab per output folder, opening on StaticVariableClass.STUDIO_TAB_POSION.
 * The tab order is the one progressShowActivity's tab map uses, then Amplified and Recordings.
 */
public class SwapMainActivity extends AppCompatActivity {

    /** Created and loaded by MainActivity; the tab fragments take their ads from it. */
    public static NativeAdsManager listNativeAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_main);

        final String[] titles = getResources().getStringArray(R.array.studio_tab_titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.studio_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Trim();
                    case 1:
                        return new Mixing();
                    case 2:
                        return new Merged();
                    case 3:
                        return new TagEditor();
                    case 4:
                        return new ConvertFormateFragment();
                    case 5:
                        return new VideoToMp3();
                    case 6:
                        return new Omit();
                    case 7:
                        return new Split();
                    case 8:
                        return new AmplifierAudio();
                    default:
                        return new Recording();
                }
            }

            @Override
            public int getCount() {
                // The title array alone sets the page count. Any position from 9 up shows
                // Recording, and with fewer than ten titles the later cases are never reached.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // ViewPager clamps an index outside 0..getCount()-1 to the nearest page.
        viewPager.setCurrentItem(StaticVariableClass.STUDIO_TAB_POSION);
    }
}
