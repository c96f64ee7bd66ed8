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
 * Filter page for movies. It only works inside a FilterDialogFragment, because both buttons cast
 * getParentFragment() to that type before calling it.
 */
public class FilterMovieFragment extends Fragment {
    private RadioGroup radioGroup;
    private RadioButton allRadioButton;
    private Button cancelButton,okButton;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_item, container, false);
        radioGroup = v.findViewById(R.id.radioGroupGrp);
        allRadioButton =v.findViewById(R.id.radio_AllG);
        cancelButton = v.findViewById(R.id.btnCancelFilm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ((FilterDialogFragment)getParentFragment()).dismiss();
            }
        });
        okButton=v.findViewById(R.id.btnOkFilm);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child of the group must be a RadioButton, or the cast throws. While the
                // "all" button is checked, the listener is called with the fixed label once, and
                // the loop ends there. Otherwise it receives the text of the
                // checked button.
                for (int i = 0; i <radioGroup.getChildCount() ; i++) {
                    RadioButton radioButton =(RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.isChecked()&&!allRadioButton.isChecked()){
                        ((FilterDialogFragment)getParentFragment()).getFilterListener().onResult(radioButton.getText().toString());
                    }else if (allRadioButton.isChecked()) {
                        ((FilterDialogFragment)getParentFragment()).getFilterListener().onResult("همه");
                        break;

                    }
                }
                ((FilterDialogFragment)getParentFragment()).dismiss();
            }
        });
        return  v;
    }
}
