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

/**
 * Filter page for serials, using its own layout and ids. It must be hosted by a
 * FilterDialogFragment, because both buttons cast getParentFragment() to that type.
 */
public class FilterSerialFragment extends Fragment {
    private RadioGroup radioGroup;
    private RadioButton allRadioButton;
    private Button cancelButton,okButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_serial_item, container, false);
        radioGroup = v.findViewById(R.id.radioGroupGrpS);
        allRadioButton =v.findViewById(R.id.radio_AllGS);
        cancelButton = v.findViewById(R.id.btnCancelSerial);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FilterDialogFragment)getParentFragment()).dismiss();
            }
        });
        okButton=v.findViewById(R.id.btnOkSerial);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each child of the group must be a RadioButton. While the "all" button is
                // checked, the fixed label is sent once, then the loop ends. Otherwise the checked button's
                // text is sent.
                for (int i = 0; i <radioGroup.getChildCount() ; i++) {
                    RadioButton radioButton =(RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.isChecked()&&!allRadioButton.isChecked()){
                        ((FilterDialogFragment)getParentFragment()).getFilterListener().onResult(radioButton.getText().toString());
                    }else if (allRadioButton.isChecked()){
                        ((FilterDialogFragment)getParentFragment()).getFilterListener().onResult("همه");
                        break;
                    }
                }
                ((FilterDialogFragment)getParentFragment()).dismiss();
            }
        });
        return  v;
    }}
