/*
 * Shows a tabbed music list whose starting tab and third-tab title depend on the "Sender" argument
 * that MusicFragment passes. onCreate reads the arguments, and the fragment lifecycle runs it
 * before onCreateView. onCreateView builds MusicTabAdapter over the tab title array, may rewrite
 * tabs[2], and selects a tab. Each text change in the search field calls applySearch, and touching
 * the field first jumps to the third tab.
 */
package app.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Tabbed music list. Arguments "Sender" and "sabkType" are read in onCreate; onCreateView calls
 * sender.equals, so "Sender" must be present or onCreateView throws NullPointerException.
 */
public class MusicListFragment extends Fragment
{

    SharedPreferences prefs;
    private String filterType;
    private String sender;

    /**
     * Static, as is tabPager, so the touch listener and tab selections act on whichever view was
     * created last.
     */
    private static TabLayout tabLayout;

    private static ViewPager tabPager;

    EditText searchField;

    ImageButton backButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View Layout = inflater.inflate(R.layout.music_list, container, false);

        String key = "com.lorvavik.arianaapp";
        prefs = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        String access_token = null,token_type=null;
        if (prefs.contains("accesstoken")) {
            access_token = prefs.getString("accesstoken", null);
        }
        if (prefs.contains("tokentype")) {
            token_type = prefs.getString("tokentype", null);
        }
        ImageButton filterButton=(ImageButton) Layout.findViewById(R.id.btnFilterMusic);
        searchField=(EditText) Layout.findViewById(R.id.txtSearchMusic);
        tabPager=(ViewPager) Layout.findViewById(R.id.viewpagerMusic);
        tabLayout=(TabLayout) Layout.findViewById(R.id.tablayoutMusic);
        String tabs[] = getResources().getStringArray(R.array.tabTitleMusic);
        // getFragmentManager() is the manager this fragment belongs to, so the tab fragments are
        // added beside it, not as its children.
        final MusicTabAdapter adapter=new MusicTabAdapter(getFragmentManager(),tabs);
        tabPager.setAdapter(adapter);
        // setupWithViewPager creates the tab labels from getPageTitle at this point.
        tabLayout.setupWithViewPager(tabPager);
        // The adapter holds this same array, so writing tabs[2] alters the title getItem passes to
        // the item fragment and compares when choosing currentFragment.
        if (sender.equals("Tak")){
            tabs[2]="همه تک آهنگ ها";
            tabLayout.getTabAt(2).select();
        }else if(sender.equals("Album")){
            tabs[2]="همه آلبوم ها";
            tabLayout.getTabAt(2).select();
            tabLayout.getTabAt(2).setText("همه آلبوم ها");
        }else if(sender.equals("TakFilter")){
            // open the tab whose title matches the requested category
            int yek=0;
            // With titles {A, B, C} and filterType B, the loop stops at yek = 1. A null or
            // unmatched filterType leaves yek at tabs.length.
            for (String str :tabs){
                if (str.equals(filterType))
                    break;
                else
                    yek++;
            }
            tabPager.setCurrentItem(yek);
        }
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the field's full current text, which is an empty string once
                // it is cleared.
                adapter.applySearch(searchField.getText().toString().length()>0?searchField.getText().toString():"");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still handles it as
                // usual after the third tab is selected.
                tabLayout.getTabAt(2).select();
                return false;
            }
        });
        backButton=(ImageButton) Layout.findViewById(R.id.btnBackMusic);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return Layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; each MusicFragment button that opens this screen
        // sets a Bundle.
        this.sender=getArguments().getString("Sender");
        this.filterType=getArguments().getString("sabkType");
    }
    /**
     * currentFragment is set only when getItem builds a tab with one of the two "all" titles.
     * Until then applySearch does nothing.
     */
    class MusicTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private String[] titles;
        MusicListItemFragment currentFragment;

        public MusicTabAdapter(FragmentManager fm,String[] tabTitles) {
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
            // FragmentStatePagerAdapter calls getItem only when it needs a new fragment, so
            // currentFragment is whichever matching tab was built last.
            Fragment newFragment = MusicListItemFragment.newInstance(titles[position]);
            if ((titles[position].equals("همه تک آهنگ ها"))||
                    titles[position].startsWith("همه آلبوم ها")) {
                currentFragment = (MusicListItemFragment) newFragment;
            }
            return newFragment;
        }

        public void applySearch(String query) {
            if (currentFragment != null)
                currentFragment.search(query);
        }

    }
}
