/*
 * Lists the parts of a serial in a RecyclerView, each row with a title and play, download and info
 * buttons. Every button goes through handleAction, which sends a request for the part's links when
 * the user is logged in. Only a 200 response with a non-empty body then opens the player, opens
 * the download screen or shows a dialog with the part's name and comment, while 204 and 404 show a
 * toast. Users not logged in get a dialog that leads to registration instead. Binding position 0
 * also builds a showcase tour over the first row's three buttons.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Part;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.View.DownloadActivity;
import com.lorvavik.arianaapp.View.PlayerActivity;
import com.lorvavik.arianaapp.View.RegisterActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;
import java.util.List;

public class PartAdapter extends RecyclerView.Adapter<PartAdapter.PartViewHolder> {

    /**
     * Written by each successful response before the next screen opens; it is one field of the
     * adapter, so every row's holder overwrites the same value.
     */
    String streamUrl;
    private Context context;
    private List<Part> parts;

    /**
     * Starts with its own empty list; rows appear only after setParts.
     */
    public PartAdapter(Context context) {
        this.context=context;
        parts = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.parts.size();
    }

    @Override
    public void onBindViewHolder(PartAdapter.PartViewHolder holder, int position) {
        holder.bind(this.parts.get(position));
        // Only the first row hosts the tour, so its three buttons are the targets; this runs again
        // whenever position 0 is rebound, and the sequence id lets the library skip a tour it has
        // already shown.
        if(position==0) {

            ShowcaseConfig adsensor=new ShowcaseConfig();
            adsensor.setDelay(500);

            // Both the sequence and the builders cast context to Activity, so the adapter must be
            // created with an Activity context.
            MaterialShowcaseSequence showcaseSequence=new MaterialShowcaseSequence((Activity) context,"showCasePart");
            showcaseSequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                @Override
                public void onShow(MaterialShowcaseView showCaseView, int position) {
                    return;
                }
            });

            showcaseSequence.setConfig(adsensor);
            // Items run in the order they are added: play, then download, then the info button
            // with a rectangular highlight.
            showcaseSequence.addSequenceItem(holder.playButton,"با لمس کردن دکمه پخش میتوانید سریال را به صورت آنلاین در پلیر اختصاصی نوا مدیا ببینید","متوجه شدم");

            MaterialShowcaseView.Builder partDescriptionShowCase=new MaterialShowcaseView.Builder((Activity) context);

            partDescriptionShowCase.setTarget(holder.downloadButton);
            partDescriptionShowCase.setDismissText("متوجه شدم");
            partDescriptionShowCase.setContentText((CharSequence) "با لمس کردن بر روی دکمه دانلود میتوانید این قسمت از سریال را دانلود کنید");

            showcaseSequence.addSequenceItem(partDescriptionShowCase.build());

            MaterialShowcaseView.Builder partDescriptionInfoShowCase=new MaterialShowcaseView.Builder((Activity) context);

            partDescriptionInfoShowCase.setTarget(holder.infoButton);
            partDescriptionInfoShowCase.setDismissText("متوجه شدم");
            partDescriptionInfoShowCase.setContentText((CharSequence) "با لمس دکمه اطلاعات قسمت میتوانید اطلاعات مربوط به هر قسمت را ببینید");
            partDescriptionInfoShowCase.withRectangleShape();

            showcaseSequence.addSequenceItem(partDescriptionInfoShowCase.build());
            showcaseSequence.start();


        }
    }

    /**
     * The parts are copied into the adapter's own list, so later changes to the caller's list are
     * not shown; a null argument keeps the current rows but still triggers a full refresh.
     */
    public void setParts(List<Part> parts){

        if(parts!=null){
            this.parts.clear();
            this.parts.addAll(parts);
        }
        notifyDataSetChanged();
    }

    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.part_item,parent,false);
        return new PartViewHolder(view);
    }

    /**
     * Non-static inner class: it uses the adapter's context and writes the adapter's streamUrl.
     */
    public class PartViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private ImageButton playButton;
        private ImageButton downloadButton;
        private ImageButton infoButton;
        SharedPreferences prefs ;
        /**
         * Read once when the holder is created; a holder made before the user logged in keeps
         * false until the list creates new holders.
         */
        private boolean loggedIn;


        public PartViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.part_item_title);
            playButton=itemView.findViewById(R.id.btn_playPart);
            downloadButton=itemView.findViewById(R.id.btn_downloadPart);
            infoButton=itemView.findViewById(R.id.btn_infoPart);

            prefs = context.getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
            // A missing key leaves loggedIn at its default of false.
            if(prefs.contains("loggedin")) {
                loggedIn = prefs.getBoolean("loggedin", false);
            }

        }
        /**
         * action picks what happens after the response arrives; id names the part on the server
         * and is sent together with the user name from the app's token response.
         */
        private void handleAction(final String action,String id,final String parName,final String partDescription){
            if(loggedIn) {

                // This cast needs context to be an AppCompatActivity.
                Call<List<Part>> call = ApiClientProvider.getApiClient().getLinkPartx(id,App.getApp((AppCompatActivity) context).getTokenResponse().getUserName());
                call.enqueue(new Callback<List<Part>>() {
                    @Override
                    public void onResponse(Call<List<Part>> call, Response<List<Part>> response) {
                        if (response.code() == 200 && !response.body().isEmpty()) {
                            List<Part> part;
                            part = response.body();

                            streamUrl = "http://" + part.get(0).getLinkPart720();
                            Intent intent = null;
                            // Compared with ==, which matches because each caller in bind passes a
                            // string literal and equal literals are the same interned object; a
                            // string built at run time would match no branch.
                            if(action=="download"){
                                intent = new Intent(context, DownloadActivity.class);
                                intent.putExtra("url",streamUrl);
                                context.startActivity(intent);
                            }else if(action=="play") {
                                intent = new Intent(context, PlayerActivity.class);
                                intent.putExtra("lnkFilm",streamUrl);
                                intent.putExtra("nameSender",parName);
                                intent.putExtra("sender","film");
                                context.startActivity(intent);
                            }
                            else if(action=="info"){
                                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                    alertDialog.setTitle("جزئیات قسمت");
                                    alertDialog.setMessage(parName+"\n\n"+partDescription);
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "باشه",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.show();
                            }
                        } else if (response.code() == 204) {
                            Toast.makeText(context, ".این بخش برای شما فعال نمی باشد.شما طرح ویژه و حمایتی را خریداری نکرده اید", Toast.LENGTH_LONG).show();

                        } else if (response.code() == 404) {
                            Toast.makeText(context, ".این بخش برای شما فعال نمی باشد.شما طرح ویژه و حمایتی را خریداری نکرده اید"+ response.code(), Toast.LENGTH_LONG).show();

                        }

                    }

                    @Override
                    public void onFailure(Call<List<Part>> call, Throwable throwable) {
                        // A network failure is only logged; the user sees no message.
                        throwable.printStackTrace();
                    }
                });
            }else{
                // No request is sent without login.
                showRegisterDialog();
            }
        }
        /**
         * Its one button opens RegisterActivity and then closes the dialog.
         */
        public void showRegisterDialog(){
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("عدم دسترسی");
            alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار نوا مدیا ثبت نام کنید");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ثبت نام",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(context, RegisterActivity.class);
                            context.startActivity(intent);

                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }

        public void bind(final Part part){
            //Set data here
            title.setText(part.getPartName()!=null?part.getPartName():"پیدا نشد!");
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiClientProvider.getApiClient();
                    // Play and download pass an empty description; only info passes the part's
                    // comment.
                    handleAction("play",part.getPartID().toString(),part.getPartName(),"");
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without storage write permission the tap only asks for it, with request code
                    // 1; the download is not started after the grant, so the user taps again.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        ApiClientProvider.getApiClient();
                        handleAction("download",part.getPartID().toString(),part.getPartName(),"");
                    } else {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                }
            });

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ApiClientProvider.getApiClient();
                    handleAction("info",part.getPartID().toString(),part.getPartName(),part.getComment());
                }
            });


        }


    }


}
