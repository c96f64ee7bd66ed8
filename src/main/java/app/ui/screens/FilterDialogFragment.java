/*
 * Shows a sized dialog with two tabbed filter pages, a genre page and a country page, and gives
 * those pages a callback for reporting the choice. newInstance stores the filter type in the
 * arguments. onCreate reads it back and takes the parent fragment as the ResultCallback, so both
 * are set before onCreateView uses the type to pick the genre page and the title. onStart then
 * resizes the window, and the pages reach the callback through getFilterListener.
 */
package app.ui.screens;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ResultCallback;
import com.lorvavik.arianaapp.Utils.ScreenUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FilterDialogFragment extends DialogFragment {

    // ساخت ظاهر عنوان ها
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private String filterType;
    private ResultCallback filterListener;

    /**
     * Makes the window background transparent and sets the window to 90% of the screen width and
     * 72% of its height; it runs from onStart, once the dialog exists.
     */
    private void setDialogSize(Dialog dialog)
    {
         // تغییر ابعاد لی آوت
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        if (window != null) {
            // The casts truncate: a 1080 by 1920 screen gives 972 by 1382, since 1920 times .72 is
            // 1382.4.
            window.setLayout((int) (screenWidth * .9), (int) (screenHeight * .72));
        }
    }

    // ساخت صفحات
    private void setupPager(ViewPager viewPager)
    {
        // Pages are kept by the dialog's child fragment manager, so they are nested under this
        // dialog and their getParentFragment() returns it.
        FilterDialogFragment.FilterPagerAdapter adapter = new FilterDialogFragment.FilterPagerAdapter(getChildFragmentManager());
        // Any type other than "FilmFilter", null included, gets the serial genre page; the country
        // page is second either way.
        if("FilmFilter".equals(filterType)){
            adapter.addPage(new FilterMovieFragment(),"گروه فیلم");
            adapter.addPage(new FilterCountryFragment(),"محصول کشور");
        }else{
            adapter.addPage(new FilterSerialFragment(),"گروه سریال");
            adapter.addPage(new FilterCountryFragment(),"محصول کشور");
        }
        viewPager.setAdapter(adapter);
    }

    // ساخت نمونه جدید با نوع فیلتر
    public static FilterDialogFragment newInstance(String counter) {
        Bundle args = new Bundle();
        // The value is stored under "senderHide" and read back into filterType in onCreate.
        args.putString("senderHide",counter);
        FilterDialogFragment fragment =new FilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // در حال شروع
    @Override
    public void onStart() {
        super.onStart();
        // ست کردن ابعاد
        setDialogSize(getDialog());
    }

    // در حال ساخت
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.filters,container,false);
        viewPager = view.findViewById(R.id.viewpagerFilter);
        // The adapter is set before setupWithViewPager so the tabs are built from its page titles.
        setupPager(viewPager);
        tabLayout = view.findViewById(R.id.tablayoutFilter);
        tabLayout.setupWithViewPager(viewPager);
        titleView = view.findViewById(R.id.txtTitr);
        titleView.setText("FilmFilter".equals(filterType) ? "فیلتر فیلم بر اساس" :"فیلتر سریال بر اساس");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever getParentFragment() returns must implement ResultCallback, or this cast throws.
        // FilmBrowseFragment implements it.
        this.filterListener = (ResultCallback) getParentFragment();
        filterType = getArguments().getString("senderHide");
    }

    public ResultCallback getFilterListener() {
        return filterListener;
    }

    /**
     * Holds pages and titles in two parallel lists; position p in one matches position p in the
     * other, as long as pages are only added through addPage.
     */
    class FilterPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public FilterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // فراخوانی عنوان هایی که نیاز دارند در برگه ها نمایش داده شوند
        @Override
        public int getCount() {
            return fragments.size();
        }

        // ست عنوان ها
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addPage(Fragment fragment, String title)
        {
            fragments.add(fragment);
            titles.add(title);
            // notifyDataSetChanged lets an attached pager see the new page; here pages are added
            // before the adapter is set.
            notifyDataSetChanged();
        }

        // گرفتن نمایه عنوان ها
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
