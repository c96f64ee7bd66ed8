package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.google.android.material.tabs.TabLayout;

// کلاس عنوان ها
public class FavoriteListFragment extends Fragment {
    // بخش عنوان ها
    private static TabLayout tabLayout;
    // نمایه منوی عنوان ها
    private static ViewPager viewPager;
    // دکمه قابل کلیک برای برگشتن
    ImageButton backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // آماده سازی عنوان ها
        // ست کردن لی آوت فراگمنت ( لیست علاقه مندی ها )
        View rootView =  inflater.inflate(R.layout.favorite,container,false);
        // بخش عنوان ها
        viewPager = rootView.findViewById(R.id.viewpagerFav);
        // نمایه منوی عنوان ها
        tabLayout = rootView.findViewById(R.id.tablayoutFav);

        // ارائه متن های مربوط به عنوان ها در قالب آرایه
        String[] tabTitle = getResources().getStringArray(R.array.tabTitleFav);
        // ست کردن ادپتر برای نمایش صفحات
        FavoritePagerAdapter pagerAdapter = new FavoritePagerAdapter(getFragmentManager()
                , tabTitle);
        // setupWithViewPager builds the tabs from this adapter's titles. No tab is selected here,
        // so the pager opens on position 0.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // ورودی ملزم برای عقب آمدن
        backButton=rootView.findViewById(R.id.btnBackFav);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // بازگشت به صفحه قبل
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    // کلاس آماده سازی مطلب های نمایه بین عنوان ها
    class FavoritePagerAdapter extends FragmentStatePagerAdapter {
        // ورودی آماده سازی عنوان ها به صورت خصوصی رشته ای
        private String[] titles;

        // کانستراکتور برنامه و ارسال داده
        public FavoritePagerAdapter(FragmentManager fm, String[] t) {
            super(fm);
            // متغییرها
            this.titles = t;
        }

        // فراخوانی عنوان هایی که نیاز دارند در برگه ها نمایش داده شوند
        @Override
        public int getCount() {
            // There is one page per entry in tabTitleFav, and each title is passed to its own
            // FavoriteListItemFragment.
            return titles.length;
        }

        // ست عنوان ها
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // گرفتن نمایه عنوان ها
        @Override
        public Fragment getItem(int position) {
            // اتصال جایگزینی با برگه ها جهت فرستادن Array عنوان ها
            Fragment fragment = FavoriteListItemFragment.newInstance(titles[position]);
            if (titles[position].equals("فیلم")) {
            }
            // getItem builds a fresh fragment for each call, with the title as its only input.
            return fragment;
        }
    }
}
