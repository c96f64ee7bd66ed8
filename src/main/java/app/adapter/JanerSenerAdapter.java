/*
 * Shows genres (Janer), each with a poster and its name. Tapping a poster replaces the content
 * frame with a FilmBrowseFragment for that genre. It builds the same screen as JanerFilterAdapter
 * but with different flag values in the arguments bundle. The list is taken as passed to the
 * constructor, and the context must be an AppCompatActivity for the fragment transaction.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Janer;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;

import app.ui.screens.FilmBrowseFragment;

import java.util.Collections;
import java.util.List;

public class JanerSenerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty default is replaced by the constructor argument.
     */
    List<Janer> janers= Collections.emptyList();
    Context context;
    ImageLoader imageLoader;

    public JanerSenerAdapter(List<Janer> janers, Context mycontext, ImageLoader imageLoader) {
        this.janers = janers;
        this.context= mycontext;
        this.imageLoader=imageLoader;
    }

    @Override
    public int getItemCount() {
        return janers.size();
    }

    @Override
    public JanerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.janer_item, parent, false);
        JanerViewHolder viewHolder = new JanerViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final JanerViewHolder viewHolder=(JanerViewHolder) holder;
        // No progress view is given to the loader; the value 30 is passed through unchanged.
        imageLoader.loadImage(janers.get(position).imageLink, viewHolder.poster, 30, null);
        viewHolder.title.setText(janers.get(position).txtjaner);
        viewHolder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read through the captured position when tapped, not when bound.
                String janerType = janers.get(position).txtjaner;
                Fragment f=new FilmBrowseFragment();
                Bundle bundle = new Bundle();
                bundle.putString("janerType", janerType);
                // "SenerFilter" is "true" and "SenerGFilter" is "non" here, the reverse of
                // JanerFilterAdapter, which sends "true" for "SenerGFilter" and "false" for
                // "SenerFilter".
                bundle.putString("SenerFilter", "true");
                bundle.putString("SenerGFilter", "non");
                f.setArguments(bundle);
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_content, f);
                // Adding to the back stack lets Back return to the screen shown before the
                // replace.
                ft.addToBackStack(null);
                ft.commit();
            }
        });

    }



    public class JanerViewHolder extends RecyclerView.ViewHolder{

        ImageView poster;
        TextView title;
        public JanerViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.janer_poster);
            title = (TextView) itemView.findViewById(R.id.txtSearchGroups);
        }
    }

}
