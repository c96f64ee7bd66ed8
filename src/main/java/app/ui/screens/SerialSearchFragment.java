/*
 * Mirrors the serial list screen: same layout, same argument keys and the same rule that tab 10
 * receives search and filter. The difference is that its pages are SerialSearchListFragment
 * instances. onCreate reads the arguments, onCreateView builds the pager and selects tab 10, and
 * user input flows through the inner adapter to the page it has marked as current. It also shows a
 * one-time showcase hint over the filter button once the view is built.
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

public class SerialSearchFragment extends Fragment implements ResultCallback {

    /**
     * Static, so these are shared by every instance and hold the views of the most recently
     * created one.
     */
    private static TabLayout tabLayout;
    private static ViewPager viewPager;

    private SerialPagerAdapter pagerAdapter;

    EditText searchEdit;
    ImageButton filterButton, backButton;

    SharedPreferences prefs;
    /**
     * Set in onCreate from the arguments and read in onCreateView to choose the title of tab 10.
     */
    String senderFilter, janerType;


    public SerialSearchFragment() {
        // Required empty public constructor
    }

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

        // Only the exact strings true and false change title 10; any other value keeps the
        // resource title. Index 10 requires at least eleven entries in tabTitle.
        if (senderFilter.equals("true")) {
            titiles[10] = janerType;
        } else if (senderFilter.equals("false")) {
            titiles[10] = "همه سریال ها";
        }


        pagerAdapter = new SerialPagerAdapter(getFragmentManager(), titiles);


        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Selecting the tab makes the pager build that page, which is when the adapter records
        // currentFragment.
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
                // Returning false leaves the touch to the EditText, so focus and the keyboard
                // behave as usual.
                tabLayout.getTabAt(10).select();
                return false;
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.getTabAt(10).select();
                // Clearing non-empty text fires the TextWatcher above, which sends "" to searchList
                // before the filter dialog opens.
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

        // singleUse records the given key once the hint has been dismissed, so later views of this
        // screen skip it; setDelay holds it back 1000 ms after show() is called.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder builder = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(getActivity());
        builder.setTarget(filterButton);
        builder.setDismissText("متوجه شدم");
        builder.setContentText("با لمس دکمه فیلتر میتوانید لیست سریال ها را بر اساس گروه سریال ها و کشور سازنده فیلتر کنید ");
        builder.setDelay(1000);
        builder.singleUse("showCaseSerial");

        builder.show();


        return rootView;
    }

    @Override
    public void onResult(String genre) {
        // The fixed word means no genre, so an empty genre is passed and the tab gets the fixed
        // title. Only the tab label changes; titles[10] is untouched.
        if (genre.equals("همه")) {
            tabLayout.getTabAt(10).setText("همه سریال ها");
            pagerAdapter.setGenre("");
        } else if (genre != "همه") {
            tabLayout.getTabAt(10).setText(genre);
            pagerAdapter.setGenre(genre);
        }

        // Shows the genre exactly as received, including the fixed word for no genre.
        Toast.makeText(getActivity(), genre, Toast.LENGTH_LONG).show();

    }


    class SerialPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private String[] titles;
        SerialSearchListFragment currentFragment;

        public SerialPagerAdapter(FragmentManager fm, String[] titles) {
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
            SerialSearchListFragment fragment = SerialSearchListFragment.newInstance(titles[position]);
            // The page whose title equals the fixed title or starts with the fixed prefix becomes
            // the target. If several titles qualify, the last one built wins. If none does,
            // setGenre and searchList do nothing.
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

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is read with this exact spelling, so the caller must pass SenerFilter as written
        // here.
        senderFilter = getArguments().getString("SenerFilter");
        janerType = getArguments().getString("janerType");

    }

}
