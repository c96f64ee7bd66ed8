package app.ui.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// دیالوگ مدیریت انتخاب زبان صوت و زیرنویس
public class TrackSelectionDialogFragment extends DialogFragment {
    // شناسه رشته عنوان پنجره
    private int titleResId;
    // شنونده کلیک دکمه تایید
    private  DialogInterface.OnClickListener positiveListener;
    // شنونده حذف پنجره
    private  DialogInterface.OnDismissListener dismissListener;
    // بخش های تغییر زبان در نمایه ها
    private final SparseArray<ExoTrackSelectionFragment> pageFragments=new SparseArray<>();
    // نوع زبان برای صفحات
    private final ArrayList<Integer> pageTrackTypes=new ArrayList<>();
    // سازنده پابلیک که بدون پارامتر است
    public TrackSelectionDialogFragment(){
        setRetainInstance(true);
    }

    // ساخت دیالوگ برای انتخاب گر ترک داده شده
    public static TrackSelectionDialogFragment newInstance(
            DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        // خواندن وضعیت کنونی زبان ها و زیرنویس ها
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        // hasTracks is the only method here that checks mappedTrackInfo for null, so callers
        // should run it before newInstance.
        Assertions.checkNotNull(mappedTrackInfo);
        final MappingTrackSelector.MappedTrackInfo finalMappedTrackInfo =
                mappedTrackInfo;
        final TrackSelectionDialogFragment dialogFragment = new TrackSelectionDialogFragment();
        final  DefaultTrackSelector.Parameters selectorParameters = trackSelector.getParameters();

        // The OK callback captures the mappedTrackInfo that the pages were built from, so renderer
        // indices in the callback match the page keys.
        dialogFragment.configure(
            R.string.track_selection_title,
            finalMappedTrackInfo,
                selectorParameters,
                /* allowAdaptiveSelections= */ true,
                /* allowMultipleOverrides= */ false,
                (dialog, which) -> {
                    // تعیین تنظیمات انتخاب زبان مورد نظر و ارسال به سیستم
                        DefaultTrackSelector.ParametersBuilder selectionOverride = selectorParameters.buildUpon();
                        // The loop covers every renderer, not only those with a page. For a
                        // renderer with no page, isRendererDisabled gives false and getTrackOverrides
                        // gives an empty list, so no override is added for it.
                        for(int i=0;i<finalMappedTrackInfo.getRendererCount();i++) {
                            // حذف انتخاب قبلی
                            selectionOverride.clearSelectionOverrides(i);
                            // گرفتن وضعیت فعال بودن هر نوع زبان
                            selectionOverride.setRendererDisabled(i,dialogFragment.isRendererDisabled(i));
                            // Only the first entry is applied. configure seeds each page with at
                            // most one override, and allowMultipleOverrides is false here.
                            List<DefaultTrackSelector.SelectionOverride> overrides =
                                    dialogFragment.getTrackOverrides(i);
                            // ذخیره نوع تغییر زبان مورد نظر در متغییر مربوطه
                            if (!overrides.isEmpty()) {
                                // The group passed here comes from the same renderer index as the
                                // override.
                                selectionOverride.setSelectionOverride(i, finalMappedTrackInfo.getTrackGroups(i), overrides.get(0));
                            }
                        }
                        // تعیین تنظیمات
                        trackSelector.setParameters(selectionOverride);
                },
                onDismissListener);
        return dialogFragment;
    }

    // فانکشن برای جاگذاری زبان های همخوان با پخش کننده و ست کردن شنونده های دکمه ها
    private void configure(
            int titleId,
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters selectorParameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        // These fields are assigned only here, so create instances through newInstance; otherwise
        // OK and dismiss have no listener to call.
        this.titleResId=titleId;
        this.positiveListener=onClickListener;
        this.dismissListener=onDismissListener;
        // Pages are added in ascending renderer order. SparseArray keeps its keys sorted, so
        // valueAt(p) and pageTrackTypes.get(p) describe the same renderer. For example, renderers
        // 0 (type 2), 1 (type 1) and 2 (no groups) give keys {0, 1}, types [2, 1] and tabs "کیفیت",
        // "صدا".
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isGroupSupported(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(i);
                // اضافه کردن زبان های ساپورت توسط پلیر به فراگمنت
                ExoTrackSelectionFragment trackSelectionFragment =
                        new ExoTrackSelectionFragment();
                // Each page starts from the selector's current state: the getRendererDisabled(i)
                // flag and the override for this group, which may be null.
                trackSelectionFragment.configure(
                        mappedTrackInfo,
                        i,
                        selectorParameters.getRendererDisabled(i),
                        selectorParameters.getSelectionOverride(i, trackGroup),
                        allowAdaptiveSelections,
                        allowMultipleOverrides);
                pageFragments.put(i,trackSelectionFragment);
                pageTrackTypes.add(trackType);
            }
        }
    }

    // مشخص کردن وجود یا عدم وجود ترک های قابل انتخاب
    public static boolean hasTracks(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
               trackSelector.getCurrentMappedTrackInfo();
        // A null mappedTrackInfo counts as having no tracks.
        return mappedTrackInfo != null && hasSelectableTracks(mappedTrackInfo);
    }

    // فانکشن تشخیص آیا گروه پخش امکان نمایش دارد یا خیر
    public static boolean hasSelectableTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        // This returns at the first supported renderer. With zero renderers it returns false.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isGroupSupported(mappedTrackInfo, i)) {
                return true;
            }
        }

        return false;
    }

    // فانکشن تشخیص آیا رندرر مورد نظر ترک پشتیبانی شده دارد یا خیر
    private static boolean isGroupSupported(
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(rendererIndex);
        // A group whose length is 0 is rejected before its type is checked.
        if (trackGroup.length == 0) {
            return false;
        }
        return isSupportedTrackType(mappedTrackInfo.getRendererType(rendererIndex));
    }

    // نامگذاری نوع زبان ها و زیرنویس ها
    private static String getTrackTypeName(Resources resources, int trackType) {
        // Only types 1, 2 and 3 have names. Pages are built only for types that
        // isSupportedTrackType accepts, so both switches must list the same values, or the default
        // case throws.
        switch (trackType) {
            case 1:
                return "صدا";
            case 2:
                return "کیفیت";
            case 3:
                return "زیرنویس";
            default:
                // Should never happen.
                throw new IllegalArgumentException();
        }
    }

    // فانکشن تشخیص ساپورت بودن زبان های مختلف از پلیر
    private static boolean isSupportedTrackType(int trackType) {
        switch (trackType) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        viewPager.setAdapter(new TrackSelectionPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // With one page or none, the tab strip is hidden and the pager still shows the single
        // page.
        tabLayout.setVisibility(pageFragments.size() <= 1 ? View.GONE : View.VISIBLE);
        // وقتی زدن روی گزینه لغو
        cancelButton.setOnClickListener(
                (View view) ->
                        // بستن دیالوگ انتخاب زبان ها و زیرنویس
                        dismiss());
        // وقتی زدن روی گزینه اوکی
        okButton.setOnClickListener(
                (View view) -> {
                    // ذخیره وضعیت به علت تغییرات
                    positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    // بستن دیالوگ
                    dismiss();
                });
        return dialogView;
    }

    // اگر رندرر مربوطه غیرفعال شده باشد
    public boolean isRendererDisabled(int rendererIndex) {
        // This returns the page's disabled field as it stands, and false for a renderer without a
        // page.
        ExoTrackSelectionFragment exoTrackSelectionView = pageFragments.get(rendererIndex);
        return exoTrackSelectionView != null && exoTrackSelectionView.disabled;
    }

    // لیست تغییرات داده شده برای رندرر داده شده
    public List<DefaultTrackSelector.SelectionOverride> getTrackOverrides(int rendererIndex) {
        ExoTrackSelectionFragment exoTrackSelectionView = pageFragments.get(rendererIndex);
        // A renderer without a page yields an empty list, so the OK callback adds no override for
        // it.
        return exoTrackSelectionView == null ? Collections.emptyList() : exoTrackSelectionView.overrides;
    }

    // آماده سازی اولیه دیالوگ
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleResId);
        return dialog;
    }

    // بسته شدن دیالوگ و اطلاع به شنونده
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dismissListener is set only by configure and runs after the base dismissal.
        dismissListener.onDismiss(dialog);
    }

    // کلاس خصوصی پیمایش در بین زیرنویس ها
    private final class TrackSelectionPagerAdapter extends FragmentPagerAdapter {

        public TrackSelectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Positions count pages, not renderer indices. Renderers without a page are skipped,
            // so position 1 can be renderer 2.
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTrackTypeName(getResources(), pageTrackTypes.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.valueAt(position);
        }
    }

    // تعیین کلاس مالتی دیالوگ بین زیرنویس های داده شده
    public static final class ExoTrackSelectionFragment extends Fragment
            implements  TrackSelectionView.TrackSelectionListener  {

        /**
         * The dialog reads disabled and overrides directly when OK is pressed, which is why they
         * are package-visible. They hold the latest choice reported by the view.
         */
        private MappingTrackSelector.MappedTrackInfo trackGroups;
        private int trackGroupIndex;
        boolean disabled;
        private boolean allowMultipleOverrides;
        private boolean allowAdaptiveSelections;
        List<DefaultTrackSelector.SelectionOverride> overrides;

        public ExoTrackSelectionFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            trackSelectionView.setShowDisableOption(true);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);

            // The view starts from the stored state and reports to onTrackSelectionChanged, so a
            // rebuilt view shows the last choice.
            trackSelectionView.init(trackGroups,trackGroupIndex,disabled
                    ,overrides,null,this);

            return rootView;
        }


        // تنظیم داده های بخش تغییر زبان
        public void configure(
                MappingTrackSelector.MappedTrackInfo trackGroups,
                int trackGroupIndex,
                boolean isDisabled,
                DefaultTrackSelector.SelectionOverride override,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.trackGroups = trackGroups;
            this.trackGroupIndex = trackGroupIndex;
            this.disabled = isDisabled;
            // A null override becomes an empty list, so readers never see null here.
            this.overrides =
                    override == null
                            ? Collections.emptyList()
                            : Collections.singletonList(override);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
            // This replaces both fields with the values reported by TrackSelectionView.
            this.disabled=isDisabled;
            this.overrides=overrides;
        }
    }
}
