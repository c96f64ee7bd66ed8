/*
 * Hosts the main screen, where a side drawer and a bottom bar both swap fragments into
 * frame_content and push each swap onto the back stack. The film screen is placed first without a
 * back-stack entry. The user name and logged-in flag are copied from the private preferences file
 * into static fields by readSession and by the profile tab. The header's name, email and credit
 * button, and the support form, all depend on those fields. onCreate binds the header views before
 * onStart reads the session and sends two asynchronous requests that fill them. An update check
 * runs at creation and on demand; it may download a new package and close the activity.
 */
package com.lorvavik.arianaapp.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.ApiClientProvider;
import app.ui.screens.ClipListFragment;
import app.ui.screens.FavoriteListFragment;
import app.ui.screens.FilmBrowseFragment;
import app.ui.screens.FilmFragment;
import app.ui.screens.LiveFragment;
import app.ui.screens.MusicFragment;
import app.ui.screens.MusicListFragment;
import app.ui.screens.PendingFragment;
import app.ui.screens.PreLoginFragment;
import app.ui.screens.ProfileFragment;
import app.ui.screens.SerialSearchFragment;

import com.lorvavik.arianaapp.Model.Support;
import com.lorvavik.arianaapp.Model.UpdateApp;
import com.lorvavik.arianaapp.Model.UserList;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ScreenUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Serves as the drawer's item listener itself, so onNavigationItemSelected below handles every
 * drawer item.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bound in onCreate; lockDrawer and toggleDrawer use it, so they only work after onCreate has
     * run.
     */
    DrawerLayout drawerLayout;

    /**
     * Static, so the values outlive a single activity instance; userName is what the credit,
     * user-info and support requests send to the server.
     */
    private static String userName;
    /**
     * Starts false and is overwritten only when the preferences contain "loggedin"; if that key is
     * absent, the value last stored is kept rather than reset.
     */
    private static boolean loggedIn;
    SharedPreferences preferences;
    /**
     * Filled by loadUserInfo and blanked by readSession when logged out; the name field's text is
     * also sent as the sender's name in a support request.
     */
    private TextView txtNameUser, txtEmailUser;
    /**
     * Shows the remaining credit days once loadCreditDays gets an answer; cleared on logout.
     */
    private Button btnEtebar;
    /**
     * Set only from the first user that loadUserInfo receives, so it stays null until that
     * response has arrived.
     */
    private static String userId;

    /**
     * Each branch only sets the title and picks a fragment and tag, and the shared tail commits
     * the swap. An unknown item returns false, so the bar does not select it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavigationListener = new
            BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    Fragment fragment;
                    FragmentTransaction transaction;
                    String tag;

                    switch (item.getItemId()) {
                        case R.id.navigation_live:
                            setTitle("پخش زنده");
                            fragment = new LiveFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            tag = "FragmentLive";
                            break;
                        case R.id.navigation_audio:
                            setTitle("آهنگ");
                            fragment = new MusicFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            tag = "FragmentMusic";
                            break;
                        case R.id.navigation_film:
                            setTitle("Nova Cinema");
                            fragment = new FilmFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            tag = "FragmentFilm";
                            break;
                        case R.id.navigation_profile:
                            // The profile tab reads the flag straight from preferences instead of
                            // calling readSession, so picking it never blanks the header.
                            preferences = getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
                            if (preferences.contains("loggedin")) {
                                loggedIn = preferences.getBoolean("loggedin", false);
                            }
                            // For example, a stored "loggedin" of true opens ProfileFragment; with
                            // no key and the static flag still false, PreLoginFragment opens
                            // instead.
                            if (loggedIn) {
                                setTitle("پروفایل");
                                fragment = new ProfileFragment();
                                transaction = getSupportFragmentManager().beginTransaction();
                                tag = "FragmentProfile";
                            } else {
                                setTitle("ناحیه ورود");
                                fragment = new PreLoginFragment();
                                transaction = getSupportFragmentManager().beginTransaction();
                                tag = "PreLoginFragment";
                            }
                            break;
                        default:
                            return false;
                    }
                    // The tag lets other code find the shown fragment by name; replace removes
                    // whatever fragment frame_content held before.
                    transaction.replace(R.id.frame_content, fragment, tag);
                    // Each tab switch is recorded, so Back steps to the previous tab through
                    // super.onBackPressed in onBackPressed.
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return true;
                }
            };

    /**
     * One dialog reference is shared by the update and support dialogs; their button listeners
     * read it when clicked, so they act on the dialog most recently stored here.
     */
    private Dialog d = null;

    /**
     * Clears the window background to transparent so only the content layout is drawn. It then
     * sizes the window to 90% of the screen in both directions; for example, 1080 by 1920 gives
     * 972 by 1728. Callers run it after setContentView and before show.
     */
    private void applyLargeDialogSize(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = dialog.getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        double percentWidth = 0.9;
        double percentHeight = 0.9;
        if (dialogWindow != null) {
            // The cast truncates rather than rounds: a width of 1081 gives 972.9, which becomes
            // 972.
            int width = (int) (screenWidth * percentWidth);
            int height = (int) (screenHeight * percentHeight);
            dialogWindow.setLayout(width, height);
        }
    }

    /**
     * Same as applyLargeDialogSize but 60% high: a 1920-pixel screen gives a 1152-pixel dialog,
     * still 90% wide.
     */
    private void applyMediumDialogSize(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = dialog.getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        double percentWidth = 0.9;
        double percentHeight = 0.6;
        if (dialogWindow != null) {
            int width = (int) (screenWidth * percentWidth);
            int height = (int) (screenHeight * percentHeight);
            dialogWindow.setLayout(width, height);
        }
    }

    private void loadCreditDays() {
        // Retrofit delivers the callback on the main thread, so the button can be updated
        // directly; error codes and failures leave the button as it was.
        ApiClientProvider.getApiClient().getDaysx(userName).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    Integer remainingDays = response.body();
                    // The day count from the body is placed between the two quote marks of the
                    // label.
                    btnEtebar.setText("اعتبار: ' " + remainingDays + " ' روز");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    private void loadUserInfo() {
        // Asks for the user by userName, which readSession must have set first; onStart keeps that
        // order.
        ApiClientProvider.getApiClient().getUserx(userName).enqueue(new Callback<List<UserList>>() {
            @Override
            public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
                if (response.isSuccessful()) {
                    List<UserList> userInfo = response.body();
                    // no user in the answer: the header stays as it is
                    if (userInfo == null || userInfo.isEmpty()) return;
                    // Only the first user in the list is used; any further entries are ignored.
                    txtNameUser.setText(userInfo.get(0).getName());
                    txtEmailUser.setText(userInfo.get(0).getEmail());
                    // Stored for showSupportDialog, which sends it with each request.
                    userId = userInfo.get(0).getUserID();
                }
            }

            @Override
            public void onFailure(Call<List<UserList>> call, Throwable t) {
            }
        });
    }

    private void checkForUpdate() {
        // A response that is not successful produces nothing at all; an empty list shows neither
        // the dialog nor the up-to-date toast.
        ApiClientProvider.getApiClient().getUpdatex().enqueue(new Callback<List<UpdateApp>>() {
            @Override
            public void onResponse(Call<List<UpdateApp>> call, Response<List<UpdateApp>> response) {
                if (response.isSuccessful()) {
                    List<UpdateApp> updateInfo = response.body();
                    if (updateInfo.size() > 0) {
                        // The installed build is version 1; anything higher offers the update dialog
                        if (updateInfo.get(0).getVersionApp() > 1) {
                            // The dialog goes into the shared field d so the download button can
                            // dismiss it later.
                            d = new Dialog(MainActivity.this, android.R.style.Theme_Dialog);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.update);
                            // This is set to false again just before show, so in the end a touch
                            // outside does not close the update dialog.
                            d.setCanceledOnTouchOutside(true);

                            final Button btnDonloadGooglePlay = (Button) d.findViewById(R.id.btnDonloadGooglePlay);
                            btnDonloadGooglePlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            // The link is read from the first update entry at click time, from the
                            // list this callback received.
                            final Button btnDownloadUpdate = (Button) d.findViewById(R.id.btnDownloadUpdate);
                            btnDownloadUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.get(0).getLinkApp()));
                                    request.setDescription("دانلود نسخه جدید نوا سینما");
                                    request.setTitle("NovaCinema.apk");
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.allowScanningByMediaScanner();
                                    // The file is saved under a fixed name in the public Downloads
                                    // folder; the system notification stays after completion so
                                    // the user can open it.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "NovaCinema.apk");
                                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    // DownloadManager runs the download as a system service, so it
                                    // continues after this activity finishes below.
                                    manager.enqueue(request);
                                    Toast.makeText(MainActivity.this, "در حال دانلود ...", Toast.LENGTH_LONG).show();
                                    d.dismiss();
                                    // The activity closes right after handing off the download, so
                                    // the update dialog never returns to a live screen.
                                    MainActivity.this.finish();
                                }
                            });

                            d.setCanceledOnTouchOutside(false);
                            // The keyboard stays hidden when the dialog opens, since the update
                            // dialog has no text fields to type in.
                            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            applyLargeDialogSize(d);
                            d.show();
                        } else {
                            // The server's version is 1 or lower: for example, 1 lands here with
                            // the up-to-date toast, while 2 shows the dialog above.
                            Toast.makeText(MainActivity.this, "نرم افزار شما بروز می باشد", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UpdateApp>> call, Throwable t) {
                // No branch is taken on IO errors; every failure only prints its stack trace and
                // the user sees nothing.
                if (t instanceof IOException) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Serves both the feedback item and the film-request item. The title and the department list,
     * a string-array resource id, are the only differences. Callers check loggedIn before opening
     * it.
     */
    public void showSupportDialog(String dialogTitle, int departmentArrayId) {
        d = new Dialog(MainActivity.this, android.R.style.Theme_Dialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.support_form);
        d.setCanceledOnTouchOutside(true);

        final TextView headername = d.findViewById(R.id.headernameSup);
        headername.setText(dialogTitle);

        final EditText tamas = d.findViewById(R.id.txtTamasSup);
        final EditText matn = d.findViewById(R.id.txtMatnSup);
        final TextView msg = d.findViewById(R.id.msgSup);
        final Button btnOk = d.findViewById(R.id.btnCloseSup);
        final Spinner spinnerDep = d.findViewById(R.id.spinerDepartman);

        // Set up the spinner adapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, departmentArrayId, R.layout.spinner_item);
        // The open drop-down list uses the platform layout, while the closed spinner uses
        // spinner_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDep.setAdapter(adapter);

        final Button btnSend = d.findViewById(R.id.btnSabtSup);
        final Button btnCancel = d.findViewById(R.id.btnEnserafSup);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The contact field is checked before the message, so only the first empty
                    // field is reported; if both are empty, only the contact toast appears.
                    if (tamas.getText().toString().isEmpty()) {
                        Toast.makeText(MainActivity.this, "اطلاعات تماس خود را وارد کنید!", Toast.LENGTH_LONG).show();
                    } else if (matn.getText().toString().isEmpty()) {
                        Toast.makeText(MainActivity.this, "متن درخواست یا نظر را وارد نمایید!", Toast.LENGTH_LONG).show();
                    } else {
                        // The sender name comes from the header text, so it is whatever
                        // loadUserInfo last wrote. userId may still be null if that request has
                        // not returned. If the department array is empty, getSelectedItem gives
                        // null and toString throws, which the catch below absorbs.
                        Support support = new Support(spinnerDep.getSelectedItem().toString(), txtNameUser.getText().toString(), userId, userName,
                                tamas.getText().toString(), matn.getText().toString());
                        ApiClientProvider.getApiClient().sendSupport(support).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // On 200 the form switches to its confirmation state: the message
                                // and OK button appear, and Send and Cancel are hidden so the
                                // request cannot be sent twice.
                                if (response.code() == 200) {
                                    msg.setVisibility(View.VISIBLE);
                                    btnOk.setVisibility(View.VISIBLE);
                                    btnSend.setVisibility(View.GONE);
                                    btnCancel.setVisibility(View.GONE);
                                } else if (response.code() == 404) {
                                    Toast.makeText(MainActivity.this, String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // Network or parsing failure keeps the form open with its text, so
                                // the user can retry.
                                Toast.makeText(MainActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK, shown only after a successful send, closes the dialog through the shared
                // field d.
                d.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // cancel, unlike dismiss, also triggers any cancel listener, though none is
                    // set here.
                    d.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Outside touches are disabled so a half-written request is not lost by accident.
        d.setCanceledOnTouchOutside(false);
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        applyMediumDialogSize(d);
        d.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // readSession runs first, so the login checks for the support and request items use the
        // stored flag and not a stale one.
        int itemId = item.getItemId();
        readSession();
        Fragment fragment;
        FragmentTransaction transaction;
        String tag;

        if (itemId == R.id.nav_bookmark) {
            fragment = new FavoriteListFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            tag = "FavoriteFragment";
            transaction.replace(R.id.frame_content, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.nav_download) {
            Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_wait) {
            fragment = new PendingFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            tag = "PendingListFragment";
            transaction.replace(R.id.frame_content, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.nav_film) {
            // The all-films screen gets its genre label and filter flags as arguments and is added
            // without a tag.
            fragment = new FilmBrowseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("janerType", "همه فیلم ها");
            bundle.putString("SenerFilter", "false");
            bundle.putString("SenerGFilter", "non");
            fragment.setArguments(bundle);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_content, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.nav_serial) {
            // Takes the same genre label and filter flag as the film list but no SenerGFilter
            // entry.
            fragment = new SerialSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("janerType", "همه فیلم ها");
            bundle.putString("SenerFilter", "false");
            fragment.setArguments(bundle);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_content, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.nav_music) {
            fragment = new MusicListFragment();
            Bundle bundle = new Bundle();
            // MusicListFragment reads "Sender" from its arguments to decide what to list.
            bundle.putString("Sender", "Tak");
            fragment.setArguments(bundle);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_content, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.nav_clip) {
            fragment = new ClipListFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            tag = "ClipFragment";
            transaction.replace(R.id.frame_content, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.nav_support) {
            // Logged-out users get the registration prompt instead of the form; the same rule
            // applies to the request item.
            if (loggedIn) {
                showSupportDialog("ارسال نظر و پیشنهاد", R.array.departman_array);
            } else {
                showLoginRequiredDialog();
            }
        } else if (itemId == R.id.nav_req) {
            if (loggedIn) {
                showSupportDialog("درخواست فیلم و سریال", R.array.departmanreq_array);
            } else {
                showLoginRequiredDialog();
            }
        } else if (itemId == R.id.nav_help) {
            // Opens the site in whatever app handles VIEW for a web address, usually a browser.
            Uri uri = Uri.parse("https://www.novacinema.example");
            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent1);
        } else if (itemId == R.id.nav_about) {
        } else if (itemId == R.id.nav_share) {
            // Sends a plain-text invite holding the download link; it is started directly, so the
            // system picks or asks for the receiving app.
            Intent intent2 = new Intent();
            intent2.setAction(Intent.ACTION_SEND);
            intent2.putExtra(Intent.EXTRA_TEXT, "سلام نرم افزار نوا سینما را نصب کنید" + ": " + "http://www.novacinema.example/App/NovaCinema.apk");
            intent2.setType("text/plain");
            startActivity(intent2);
        } else if (itemId == R.id.nav_web) {
            Uri uri1 = Uri.parse("https://www.novacinema.example");
            Intent intent3 = new Intent(Intent.ACTION_VIEW, uri1);
            startActivity(intent3);
        } else if (itemId == R.id.nav_update) {
            // Runs the same check as at startup, so a user who is already up to date gets the
            // confirming toast.
            checkForUpdate();
        }

        // The drawer closes after every item, including nav_about, which does nothing else.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped drawer item unhighlighted.
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes view inflation in this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    public void lockDrawer() {
        // Locked closed, the drawer cannot be swiped open; nothing in this class unlocks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Armed by the first Back press on the film screen and cleared by a delayed task two seconds
     * later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Armed case: a second press within two seconds closes the drawer if it is open, otherwise
        // it finishes the activity.
        if (doubleBackToExitPressedOnce) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
            return;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // findFragmentById gives the fragment currently in frame_content, so this check only
            // matches when the film screen is showing.
            if (getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof FilmFragment) {
                // First press on the home screen only arms the exit for two seconds
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "برای خروج دو بار دکمه بازگشت را بزنید", Toast.LENGTH_SHORT).show();
                // A Handler made with no arguments uses the current thread's looper, here the main
                // thread, so the reset runs there after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
                return;
            }
            // Away from the film screen, Back pops the last tab or drawer swap recorded on the
            // back stack.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below can find the drawer, menus or
        // header.
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the drawer icons in their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);
        navigationView.setItemIconPadding(50);
        navigationView.setNavigationItemSelectedListener(this);

        BottomNavigationView mNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        mNavigation.setOnNavigationItemSelectedListener(bottomNavigationListener);
        // The film tab is marked to match the fragment placed just below.
        mNavigation.getMenu().findItem(R.id.navigation_film).setChecked(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new FilmFragment();
        setTitle("Nova Cinema");
        transaction.replace(R.id.frame_content, fragment, "FragmentFilm");
        // This first swap is not added to the back stack, so the film screen is the base that
        // onBackPressed treats as home.
        transaction.commit();

        // The header fields are bound here because onStart, which runs after onCreate, writes into
        // them.
        View headerLayout = navigationView.getHeaderView(0);
        txtNameUser = headerLayout.findViewById(R.id.txtNameUserMain);
        txtEmailUser = headerLayout.findViewById(R.id.txtEmailUserMain);
        btnEtebar = headerLayout.findViewById(R.id.btnEtebar);

        checkForUpdate();
    }

    // Read at every start, before each drawer item and at a logout in the profile tab, so that a
    // login made over this screen or the logout reaches the header and the support and request
    // items; logged out, the header shows nothing of the last user.
    public void readSession() {
        preferences = getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
        // If a key is absent the static field keeps its earlier value, so this only ever refreshes
        // what preferences actually hold.
        if (preferences.contains("userName")) {
            userName = preferences.getString("userName", null);
        }
        if (preferences.contains("loggedin")) {
            loggedIn = preferences.getBoolean("loggedin", false);
        }
        // Any user data already shown is blanked; the requests sent in onStart may still fill it
        // later.
        if (!loggedIn) {
            txtNameUser.setText("");
            txtEmailUser.setText("");
            btnEtebar.setText("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session is read before the two requests so they carry the current userName. Because
        // onStart runs on every return to the screen, for example after RegisterActivity, the
        // header is refreshed each time.
        readSession();
        loadUserInfo();
        loadCreditDays();
    }

    public void showLoginRequiredDialog() {
        // The dialog's single neutral button opens RegisterActivity and then dismisses itself.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("عدم دسترسی");
        alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار نوا سینما ثبت نام کنید");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ثبت نام", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intentReg = new Intent(MainActivity.this, RegisterActivity.class);
                MainActivity.this.startActivity(intentReg);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void toggleDrawer() {
        // Opens the drawer if it is closed and closes it if it is open; it depends on drawerLayout
        // being bound in onCreate.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
