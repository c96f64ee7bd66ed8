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

// شروع کلاس فراگمنت
public class ClipListFragment extends Fragment {
    // بخش عنوان ها
    private TabLayout tabLayout;
    // نمایه منوی عنوان ها
    private ViewPager viewPager;

    // دکمه قابل کلیک برای برگشتن
    ImageButton backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // آماده سازی عنوان ها
        // ست کردن لی آوت فراگمنت ( لیست کلیپ ها )
        View x =  inflater.inflate(R.layout.clip_list,container,false);
        // بخش عنوان ها
        viewPager = x.findViewById(R.id.viewpagerClip);
        // نمایه منوی عنوان ها
        tabLayout = x.findViewById(R.id.tablayoutClip);

        // ارائه متن های مربوط به عنوان ها در قالب آرایه
        String[] tabTitle = getResources().getStringArray(R.array.tabTitleClip);

        // ست کردن ادپتر برای نمایش صفحات
        ClipPagerAdapter pagerAdapter = new ClipPagerAdapter(getFragmentManager()
                , tabTitle);
        // setupWithViewPager builds the tabs from this adapter's titles, so tabTitleClip must hold
        // at least three entries for the default third tab to exist.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // انتخاب برگه سوم به صورت پیش فرض
        tabLayout.getTabAt(2).select();

        // ورودی ملزم برای عقب آمدن
        backButton=x.findViewById(R.id.btnBackClip);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // بازگشت به صفحه قبل
                getActivity().onBackPressed();
            }
        });
        return x;
    }

    // کلاس آماده سازی مطلب های نمایه بین عنوان ها
    class ClipPagerAdapter extends FragmentStatePagerAdapter {
        // ورودی آماده سازی عنوان ها به صورت خصوصی رشته ای
        private String[] titles;

        // کانستراکتور برنامه و ارسال داده
        public ClipPagerAdapter(FragmentManager fm, String[] t) {
            super(fm);
            // متغییرها
            this.titles = t;
        }

        // فراخوانی عنوان هایی که نیاز دارند در برگه ها نمایش داده شوند
        @Override
        public int getCount() {
            // There is one page per entry in the title array, and each title is passed to its own
            // ClipListItemFragment.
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
            Fragment fragment = ClipListItemFragment.newInstance(titles[position]);
            if (titles[position].equals("همه کلیپ ها")) {
            }
            // getItem builds a fresh fragment for each call, with the title as its only input.
            return fragment;
        }
    }
}
