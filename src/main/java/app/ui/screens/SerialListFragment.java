/*
 * Shows a tabbed pager of serial lists whose tab at index 10 receives the search text and genre
 * filters. onCreate reads two arguments that decide that tab's title. onCreateView then builds the
 * pager over the tabTitle array and selects tab 10, and the search box, filter button and onResult
 * callback all forward to the inner adapter. The adapter keeps the page fragment whose title marks
 * it as the serial list and passes search words and genres to it. Until that page exists, those
 * calls do nothing.
 */
package app.ui.screens;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ResultCallback;
import com.google.android.material.tabs.TabLayout;

public class SerialListFragment extends Fragment implements ResultCallback {

    private static TabLayout tabLayout;
    private static ViewPager viewPager;

    private SerialListPagerAdapter pagerAdapter;

    EditText searchEdit;
    ImageButton filterButton, backButton;

    SharedPreferences prefs;
    /**
     * Filled from the arguments in onCreate, which runs before onCreateView reads them.
     */
    String senderFilter, janerType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.serial_list, container, false);

        prefs = getActivity().getSharedPreferences("com.lorvavik.arianaapp", Activity.MODE_PRIVATE);
        String accesstoken, tokentype;


        if (prefs.contains("accesstoken")) {
            accesstoken = prefs.getString("accesstoken", null);
        }
        if (prefs.contains("tokentype")) {
            tokentype = prefs.getString("tokentype", null);
        }


        filterButton = (ImageButton) rootView.findViewById(R.id.btnFilterSerial);
        searchEdit = (EditText) rootView.findViewById(R.id.txtSearchSerial);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerSerial);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayoutSerial);


        // title 10 is the serial list tab; search and filter act on it
        String[] titiles = getResources().getStringArray(R.array.tabTitle);

        // Only the exact strings true and false change title 10; any other value keeps the title
        // from the resource array. The array must hold at least eleven entries for index 10 to
        // exist.
        if (senderFilter.equals("true")) {
            titiles[10] = janerType;
        } else if (senderFilter.equals("false")) {

            titiles[10] = "همه سریال ها";
        }


        pagerAdapter = new SerialListPagerAdapter(getFragmentManager(), titiles);


        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Selecting tab 10 makes the pager create that page, and creating it is what sets the
        // adapter's currentFragment.
        tabLayout.getTabAt(10).select();


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEdit.getText().toString().length() > 0) {
                    pagerAdapter.searchList(searchEdit.getText().toString());
                } else {
                    pagerAdapter.searchList("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch, so it gains focus as
                // usual; the tab switch only brings the searched page into view.
                tabLayout.getTabAt(10).select();
                return false;
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.getTabAt(10).select();
                // Clearing the box first resets the page's search before a genre is chosen in the
                // dialog.
                searchEdit.getText().clear();
                FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance("FilterSerial");
                filterDialogFragment.show(getChildFragmentManager(), null);

            }
        });

        backButton = (ImageButton) rootView.findViewById(R.id.btnBackSerial);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });


        return rootView;
    }

    @Override
    public void onResult(String genre) {
        // The fixed word means no genre: the tab gets the fixed title and the page gets an empty
        // genre. Only the tab label changes, and titles[10] keeps its value, so getItem's matching
        // stays as it was.
        if (genre.equals("همه")) {
            tabLayout.getTabAt(10).setText("همه سریال ها");
            pagerAdapter.setGenre("");
        } else if (genre != "همه") {
            tabLayout.getTabAt(10).setText(genre);
            pagerAdapter.setGenre(genre);
        }

        Toast.makeText(getActivity(), genre, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        senderFilter = getArguments().getString("SenerFilter");
        janerType = getArguments().getString("janerType");


    }

    class SerialListPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private String[] titles;
        SerialListItemFragment currentFragment;

        public SerialListPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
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
            SerialListItemFragment fragment = SerialListItemFragment.newInstance(titles[position]);
            // A page becomes the target when its title equals the fixed title or starts with the
            // fixed prefix. When several titles qualify, the last one built wins. A janerType
            // title that matches neither leaves currentFragment unset, and the state adapter
            // re-runs this each time it rebuilds a page.
            if (titles[position].equals("همه سریال ها") || (titles[position].startsWith("سریال")))
                currentFragment = fragment;
            return fragment;
        }

        public void setGenre(String genre) {
            if (currentFragment != null)
                currentFragment.applyFilter(genre);
        }

        public void searchList(String word) {
            if (currentFragment != null)
                currentFragment.applySearch(word);

        }
    }

}
