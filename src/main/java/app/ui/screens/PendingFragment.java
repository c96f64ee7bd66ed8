/*
 * Shows a tabbed list with one PendingListItemFragment per title in the tabTitleFav array, plus a
 * back button that hands off to the host activity's back handling. The adapter keeps the title
 * array, and FragmentStatePagerAdapter asks it for a fragment as each page is needed.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.google.android.material.tabs.TabLayout;

public class PendingFragment extends Fragment
{
    ImageButton backButton;
    private TabLayout pendingTabs;
    private ViewPager pendingPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View Layout = inflater.inflate(R.layout.pending_list, container, false);
        pendingPager=(ViewPager) Layout.findViewById(R.id.viewpagerPending);
        pendingTabs=(TabLayout) Layout.findViewById(R.id.tablayoutPending);
        // The number of tabs equals this array's length, because getCount returns it.
        final String tabs[] = getResources().getStringArray(R.array.tabTitleFav);
        // getFragmentManager() ties the tab fragments to the manager this fragment belongs to, not
        // to a child manager.
        final PendingTabAdapter adapter=new PendingTabAdapter(getFragmentManager(),tabs);
        pendingPager.setAdapter(adapter);
        pendingTabs.setupWithViewPager(pendingPager);
        backButton=(ImageButton) Layout.findViewById(R.id.btnBackPending);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the activity, which pops the fragment back stack first when an
                // entry was added.
                getActivity().onBackPressed();
            }
        });
        return Layout;
    }
    class PendingTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private String[] titles;
        public PendingTabAdapter(FragmentManager fm,String[] tabTitles) {
            super(fm);
            this.titles = tabTitles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public Fragment getItem(int position) {
            // Every tab gets a PendingListItemFragment built from its title, whatever the title
            // is.
            Fragment newFragment = PendingListItemFragment.newInstance(titles[position]);
            titles[position].equals("فیلم");
            return newFragment;
        }


    }
}
