/*
 * Shows the country choices as a radio group on one page of the filter dialog and reports the
 * picked country back through the dialog's result callback. Cancel only closes the dialog; OK
 * sends at most one result, either the checked country's label or "همه" when the all-countries
 * option is checked, and then closes it. The page assumes its parent fragment is a
 * FilterDialogFragment.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.lorvavik.arianaapp.R;

public class FilterCountryFragment extends Fragment {
    private RadioGroup countryGroup;
    private RadioButton allCountriesRadio;
    private Button cancelButton;
    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ست کردن لی آوت فراگمنت ( فیلتر محصول کشور )
        View rootView =  inflater.inflate(R.layout.filter_country,container,false);

        countryGroup = rootView.findViewById(R.id.radioGroupC);
        allCountriesRadio = rootView.findViewById(R.id.radio_AllC);
        cancelButton = rootView.findViewById(R.id.btnCancelCountery);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // بستن دیالوگ
                ((FilterDialogFragment)getParentFragment()).dismiss();
            }
        });

        okButton = rootView.findViewById(R.id.btnOkCountery);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // جستجو توسط کشور ها
                for(int i = 0; i < countryGroup.getChildCount(); i++)
                {
                    // Every child of countryGroup must be a RadioButton, or this cast throws. The
                    // first branch needs the all-countries option unchecked, so it fires only for
                    // the one checked country. If the all-countries option is checked, the first
                    // child already reaches the second branch, which sends "همه" and breaks. With
                    // nothing checked no result is sent, though the dialog still closes.
                    RadioButton category = (RadioButton) countryGroup
                            .getChildAt(i);
                    // getParentFragment() is cast to FilterDialogFragment, so this page works
                    // only inside that dialog.
                    if (category.isChecked() && !allCountriesRadio.isChecked()) {
                        // گزینه گروه انتخاب و چک شده ولی گزینه همه کشور ها چک نشده
                        ((FilterDialogFragment) getParentFragment()).getFilterListener().onResult(category.getText().toString());
                    } else if(allCountriesRadio.isChecked()){
                        // گزینه همه کشور ها چک شده
                        ((FilterDialogFragment) getParentFragment()).getFilterListener().onResult("همه");
                        break;
                    }
                }
                // بستن دیالوگ
                ((FilterDialogFragment)getParentFragment()).dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
