/*
 * Builds the user's profile screen. onCreateView inflates the layout, reads the stored user name
 * into a static field and wires each button to its screen, then calls loadUserProfile as its last
 * step. That method enqueues a Retrofit request built from the stored name and, on a successful
 * non-empty answer, fills the text views from the first user in the list. Buttons that open other
 * fragments replace the host's frame_content container and add a back stack entry. The logout
 * dialog blanks the session, calls MainActivity.readSession and swaps in PreLoginFragment.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.ApiClientProvider;

import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.Model.UserList;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.View.BuyListActivity;
import com.lorvavik.arianaapp.View.DownloadActivity;
import com.lorvavik.arianaapp.View.EshterakActivity;
import com.lorvavik.arianaapp.View.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * Must be hosted by MainActivity, because the menu and logout handlers cast getActivity() to it.
 */
public class ProfileFragment extends Fragment {

    ImageButton menuButton;
    SharedPreferences prefs;
    /**
     * Static, so it outlives this fragment instance: when the userName key is absent, onCreateView
     * leaves the value from an earlier instance (or null) in place, and fetchUserCall sends
     * whatever it holds at that moment.
     */
    private static String userName;
    TextView nameText, emailText, regDateText, startDateText, endDateText, changePicText, stateText,
            accountTypeText, userIdText;
    Button pendingButton, downloadButton, favListButton, myCommentButton, playListButton, inboxButton, eshterakButton, buyListButton;
    ImageButton logoutButton;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile, container, false);

        menuButton = (ImageButton) rootView.findViewById(R.id.btnMenuProfile);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleDrawer();
            }
        });

        // Same preferences file the serial screens open, so keys written by one screen are read by
        // the others.
        prefs = getActivity().getSharedPreferences("com.lorvavik.arianaapp", Activity.MODE_PRIVATE);

        if (prefs.contains("userName")) {
            userName = prefs.getString("userName", null);
        }

        nameText = (TextView) rootView.findViewById(R.id.txtnameuser);
        emailText = (TextView) rootView.findViewById(R.id.txtemail);
        userIdText = (TextView) rootView.findViewById(R.id.txtshenase);
        accountTypeText = (TextView) rootView.findViewById(R.id.txtTypeAcount);
        regDateText = (TextView) rootView.findViewById(R.id.txtdateReg);
        startDateText = (TextView) rootView.findViewById(R.id.txtdatestat);
        endDateText = (TextView) rootView.findViewById(R.id.txtdateEnd);
        stateText = (TextView) rootView.findViewById(R.id.txtState);


        //this code use when user selects download button
        downloadButton = (Button) rootView.findViewById(R.id.btnMyDownload);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DownloadActivity.class);
                startActivity(intent);
            }
        });

        pendingButton = (Button) rootView.findViewById(R.id.btnPending);
        pendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingFragment pendingFragment = new PendingFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever fills frame_content and records the transaction, so Back pops
                // PendingFragment and brings the profile back.
                ft.replace(R.id.frame_content, pendingFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        favListButton = (Button) rootView.findViewById(R.id.btnFavList);
        favListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteListFragment favoriteListFragment = new FavoriteListFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Same replace-and-record pattern as the pending button, so Back returns to the
                // profile.
                ft.replace(R.id.frame_content, favoriteListFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        myCommentButton = (Button) rootView.findViewById(R.id.btnMyComment);
        myCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed long toast and nothing else; the playlist, inbox and
                // change-picture handlers below use the same message.
                Toast.makeText(getActivity(), "به زودی", Toast.LENGTH_LONG).show();

            }
        });

        playListButton = (Button) rootView.findViewById(R.id.btnPlayList);
        playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "به زودی", Toast.LENGTH_LONG).show();
            }
        });

        inboxButton = (Button) rootView.findViewById(R.id.btnInbox);
        inboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "به زودی", Toast.LENGTH_LONG).show();
            }
        });

        changePicText = (TextView) rootView.findViewById(R.id.txtChangePic);
        changePicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "به زودی", Toast.LENGTH_LONG).show();
            }
        });

        eshterakButton = (Button) rootView.findViewById(R.id.btnEshterak);
        eshterakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EshterakActivity.class);
                // Passes the CharSequence currently shown in the id field, not a value kept from
                // the response: if loadUserProfile's callback has not run yet, or never fills the
                // field, the extra carries the layout's initial text.
                intent.putExtra("userId", userIdText.getText());
                startActivity(intent);
            }
        });

        buyListButton = (Button) rootView.findViewById(R.id.btnListBuy);
        buyListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyListActivity.class);
                // Takes the id from the same field as the button above, so the same timing rule
                // applies.
                intent.putExtra("userId", userIdText.getText());
                startActivity(intent);
            }
        });


        //logout button: after confirmation the session is cleared and PreLoginFragment is shown
        logoutButton = (ImageButton) rootView.findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until the positive button is pressed; the negative button
                // only dismisses the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("خروج از حساب");
                alertDialog.setMessage("آیا میخواهید از حساب کاربری خود خارج شوید؟");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared through App's TokenResponse, as LoginActivity sets it, so that its
                        // fields and the stored keys both go blank. Keys are overwritten with blank
                        // values rather than removed, so prefs.contains("userName") stays true
                        // afterwards and onCreateView still assigns the blank name.
                        TokenResponse session = App.getApp(getActivity()).getTokenResponse();
                        // The editor's only direct change is the loggedin flag; apply() updates
                        // the in-memory preferences at once and writes to disk in the background,
                        // so any read of the preferences after this point already returns false.
                        SharedPreferences.Editor preferences = prefs.edit();
                        session.setAccessToken("");
                        session.setUserName("");
                        preferences.putBoolean("loggedin", false);
                        session.setRefresh_token("");
                        session.setTokenType("");
                        preferences.apply();
                        ((MainActivity) getActivity()).readSession();
                        // Takes the profile's place on the back stack, so that Back leads to the
                        // screen before the profile and never back to the logged-out profile.
                        getActivity().getSupportFragmentManager().popBackStack();
                        PreLoginFragment preLoginFragment = new PreLoginFragment();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_content, preLoginFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();

            }
        });

        // Runs last, after every view field is bound, because the asynchronous callback writes
        // into those fields.
        loadUserProfile();

        return rootView;

    }

    /**
     * Builds a fresh Call each time from the current static userName, since a Retrofit Call can be
     * executed only once.
     */
    private Call<List<UserList>> fetchUserCall() {
        return ApiClientProvider.getApiClient().getUserx(userName);
    }

    private void loadUserProfile() {
        Call<List<UserList>> call = fetchUserCall();
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which is why the callback may set the views directly.
        call.enqueue(new Callback<List<UserList>>() {
            @Override
            public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
                // A non-2xx answer gets the same treatment as a failure: the layout text stays in
                // place.
                if (response.isSuccessful()) {
                    List<UserList> users = response.body();
                    // no user in the answer: the placeholders stay
                    if (users == null || users.isEmpty()) return;
                    // Only the first user in the list is shown; any further entries are ignored.
                    nameText.setText(users.get(0).getName());
                    emailText.setText(users.get(0).getEmail());
                    userIdText.setText(users.get(0).getUserID());
                    // The comparison is exact and case-sensitive: only the string VIP selects the
                    // first label, and anything else, for example vip, selects the second.
                    if (users.get(0).getTypeAccunt().equals("VIP")) {
                        accountTypeText.setText("\u0648\u06cc\u0640\u0640\u0640\u0698\u0647");
                    } else {
                        accountTypeText.setText("\u0639\u0640\u0640\u0627\u062f\u06cc");
                    }

                    regDateText.setText(users.get(0).getDatex());
                    startDateText.setText(users.get(0).getDateStart());
                    endDateText.setText(users.get(0).getDateEnd());
                    // Same VIP test as above, so the account type label and the state label always
                    // change together.
                    if (users.get(0).getTypeAccunt().equals("VIP")) {
                        stateText.setText("فعال");
                    } else {
                        stateText.setText("غیرفعال");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserList>> call, Throwable t) {

            }
        });
    }

}
