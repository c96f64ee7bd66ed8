/*
 * Shows the pre-login screen: a menu button that toggles the MainActivity drawer and a button that
 * starts LoginActivity. It keeps no state apart from the menu button reference.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.View.LoginActivity;
import com.lorvavik.arianaapp.View.MainActivity;

public class PreLoginFragment extends Fragment
{
    ImageButton menuButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View Layout = inflater.inflate(R.layout.pre_login, container, false);
        menuButton=(ImageButton) Layout.findViewById(R.id.btnMenuPre);
        // The cast throws ClassCastException unless the host activity is a MainActivity.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).toggleDrawer();
            }
        });
        Button loginButton=(Button) Layout.findViewById(R.id.btnRegLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LoginActivity on top of the current one; this fragment and its host stay
                // beneath it.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        return Layout;
    }
}
