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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ResultCallback;
import com.google.android.material.tabs.TabLayout;

/**
 * FilterDialogFragment casts getParentFragment() to ResultCallback; dialog choices arrive in
 * onResult.
 */
public class FilmBrowseFragment extends Fragment implements ResultCallback {

    // دکمه قابل کلیک برای برگشتن
    ImageButton backButton;
    // نمایه قابل کلیک برای باز شدن منوی فیلتر
    ImageButton filterButton;

    // بخش تایپ متن برای پیدا کردن عنوان مورد نظر
    EditText searchBox;
    // بخش عنوان ها
    private static TabLayout tabLayout;
    // نمایه منوی عنوان ها
    private static ViewPager viewPager;
    // pager to handle current visible filter fragment with search
    private static FilmPagerAdapter mFilmPagerAdapter;
    SharedPreferences Preferences;

    String SenerFilter;
    String SenerGFilter;
    String JanerType;

    public FilmBrowseFragment() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ست کردن لی آوت فراگمنت ( تمام فیلم ها )
        View rootView = inflater.inflate(R.layout.film_list,container,false);
        Preferences = getActivity().getSharedPreferences("com.lorvavik.arianaapp",
                Context.MODE_PRIVATE);
        if(Preferences.contains("accesstoken")){
            Preferences.getString("accesstoken",null);
        }
        if(Preferences.contains("tokentype")){
            Preferences.getString("tokentype",null);
        }
        // بخش تایپ متن جهت سرچ
        searchBox = rootView.findViewById(R.id.txtSearchFilm);
        // بخش عنوان ها
        viewPager = rootView.findViewById(R.id.viewpagerFilm);
        // نمایه منوی عنوان ها
        tabLayout = rootView.findViewById(R.id.tablayout);

        // ارائه متن های مربوط به عنوان ها در قالب آرایه
        String[] tabTitle = getResources().getStringArray(R.array.tabTitle);
        // SenerGFilter and JanerType are read in onCreate from the arguments. tabTitle must hold
        // at least 11 entries, because index 10 is relabeled here and selected below.
        if(SenerGFilter.equals("true")){

            tabTitle[10]=JanerType;
        }else if (SenerGFilter.equals("false")){

            tabTitle[10]="همه فیلم ها";
        }
        // ست کردن ادپتر برای نمایش صفحات
        mFilmPagerAdapter = new FilmPagerAdapter(getFragmentManager(), tabTitle);
        viewPager.setAdapter(mFilmPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // انتخاب برگه همه فیلم ها
        tabLayout.getTabAt(10).select();
        // گوش دادن به تغییرات متن جستجو
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // if the search input is not empty then send its value to the current visible fragment
                // otherwise send an empty query
                if (searchBox.getText().toString().length() > 0)
                    mFilmPagerAdapter.applyFilter(searchBox.getText().toString());
                else
                    mFilmPagerAdapter.applyFilter("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // لمس شدن
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // عنوان مورد نظر باز شود
                tabLayout.getTabAt(10).select();
                return false;
            }
        });

        // ورودی ملزم برای عقب آمدن
        backButton=rootView.findViewById(R.id.btnBackFilm);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // بازگشت به صفحه قبل
                getActivity().onBackPressed();
            }
        });

        // ورودی انتخاب گروه و کشور در قسمت فیلتر
        filterButton = rootView.findViewById(R.id.btnFilterFilm);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // عنوان مورد نظر باز شود
                tabLayout.getTabAt(10).select();
                // Clearing the box fires the watcher, which sends an empty filter before the
                // dialog opens.
                searchBox.getText().clear();
                FilterDialogFragment.newInstance("FilmFilter").show(getChildFragmentManager(), null);

            }
        });
        // باز کردن برگه ژانر ارسال شده
        if(SenerFilter.equals("true")) {

            // counter stops at the first title equal to JanerType. For example, a match at index 3
            // gives 3. With no match, counter equals tabTitle.length.
            int counter = 0;
            for (int e = 0; e < tabTitle.length; e++) {
                if (tabTitle[e].equals(JanerType)) {

                    break;
                }
                counter++;
            }
            viewPager.setCurrentItem(counter );
        }
        // آموزش باز بودن نمایه فیلتر گروه فیلم و کشور سازنده
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder showCaseBuilder = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(getActivity());
        showCaseBuilder.setTarget(filterButton);
        showCaseBuilder.setDismissText("متوجه شدم");
        showCaseBuilder.setContentText("با لمس دکمه فیلتر میتوانید لیست فیلم ها را بر اساس گروه فیلم ها و کشور سازنده فیلتر کنید ");
        showCaseBuilder.setDelay(1000);
        showCaseBuilder.singleUse("showCaseFilm");
        showCaseBuilder.show();

        return rootView;
    }

    @Override
    public void onResult(String text) {
        // "همه" restores the tab 10 label and runs an empty search. Any other text becomes the tab
        // 10 label and the search keyword.
        if (text.equals("همه")) {
            // view all items
            tabLayout.getTabAt(10).setText("همه فیلم ها");
            mFilmPagerAdapter.search("");
        } else {
            if(text== "همه") return;
            tabLayout.getTabAt(10).setText(text);
            mFilmPagerAdapter.search(text);
        }
        // show selected value
        Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These argument keys must match the ones the caller puts. The flags are compared against
        // the strings "true" and "false".
        SenerFilter = getArguments().getString("SenerFilter");
        SenerGFilter = getArguments().getString("SenerGFilter");
        JanerType = getArguments().getString("janerType");
    }
    // کلاس آماده سازی مطلب های نمایه بین عنوان ها
    class FilmPagerAdapter extends FragmentStatePagerAdapter {

        // ورودی آماده سازی عنوان ها به صورت خصوصی رشته ای
        private String[] titles;
        /**
         * This is set only when the page at position 10, the all-films page whatever its title, is
         * created. Until then, search and applyFilter do nothing.
         */
        FilmListFragment mCurrentFilterFragment;

        // کانستراکتور برنامه و ارسال داده
        public FilmPagerAdapter(FragmentManager fm, String[] t) {
            super(fm);
            this.titles = t;
        }

        // فراخوانی عنوان هایی که نیاز دارند در برگه ها نمایش داده شوند
        @Override
        public int getCount() {
            return titles.length;
        }

        // ست عنوان ها
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void search(String keyword) {
            if (mCurrentFilterFragment != null)
                mCurrentFilterFragment.search(keyword);
        }

        public void applyFilter(String query) {
            if (mCurrentFilterFragment != null)
                mCurrentFilterFragment.filterByWord(query);
        }

        // گرفتن نمایه عنوان ها
        @Override
        public Fragment getItem(int position) {

            // اتصال جایگزینی با برگه ها جهت فرستادن Array عنوان ها


                Fragment fragment =FilmListFragment.newInstance(titles[position]);
                // Only position 10 is stored as the target for search and filter. Other tabs never
                // receive the query.
                if (position == 10) {

                    // save current visible fragment to handle search & filter
                    mCurrentFilterFragment = (FilmListFragment) fragment;
                }
                return fragment;

        }
    }
}
