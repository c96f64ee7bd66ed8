/*
 * Lists Fasl entries as expandable rows, each holding a nested RecyclerView of Part items fetched
 * from the API. At most one row is expanded at a time, tracked by selectedPosition. A tap toggles
 * that value and rebinds the whole list, and bind then shows or hides the nested list, icons and
 * background to match. Parts for the expanded row are requested asynchronously with Retrofit and
 * kept in partsCache keyed by adapter position, so reopening the same row reuses them. addAll
 * clears the cache because the positions then point to other items.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Fasl;
import com.lorvavik.arianaapp.Model.Part;
import com.lorvavik.arianaapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaslAdapter extends RecyclerView.Adapter<FaslAdapter.FaslViewHolder> {

    private Context context;
    private List<Fasl> fasls;
    /**
     * Keys are adapter positions, not Fasl ids, so an entry only matches its row while the list
     * order stays the same.
     */
    private Map<Integer, List<Part>> partsCache;
    /**
     * -1 means no row is expanded.
     */
    private int selectedPosition = -1;

    public FaslAdapter(Context context) {
        this.context = context;
        this.fasls = new ArrayList<>();
        this.partsCache = new HashMap<>();
    }

    @NonNull
    @Override
    public FaslViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaslViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_fasl, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FaslViewHolder holder, int position) {
        holder.bind(fasls.get(position));
    }

    @Override
    public int getItemCount() {
        return fasls.size();
    }

    public void addAll(List<Fasl> fasls) {
        if (fasls != null) {
            // Copies into the adapter's own list, so later changes to the caller's list only show
            // after another addAll call.
            this.fasls.clear();
            this.fasls.addAll(fasls);
            // The cached parts belong to the positions of the old list.
            partsCache.clear();
        }
        // Runs even when the argument is null, which only redraws the rows from the current list.
        notifyDataSetChanged();
    }

    public class FaslViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView partsList;
        private TextView upIcon, downIcon;
        private ConstraintLayout rootLayout;
        private ImageButton infoButton;

        private Fasl fasl;
        /**
         * Replaced on every bind, so a recycled holder never shows the parts of the row it showed
         * before.
         */
        private PartAdapter partsAdapter;

        public FaslViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.group_item_title);
            partsList = itemView.findViewById(R.id.group_item_recycler_parts);
            upIcon = itemView.findViewById(R.id.Up);
            downIcon = itemView.findViewById(R.id.Down);
            rootLayout = (ConstraintLayout) itemView.findViewById(R.id.rootFasl);
            infoButton=(ImageButton) itemView.findViewById(R.id.btn_infoFasl);
        }

        private void setupParts() {

            partsAdapter = new PartAdapter(context);

            partsList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            partsList.setAdapter(partsAdapter);

            // Collapsed rows skip bindParts, so parts are only looked up or requested for the
            // expanded row.
            if (selectedPosition != getAdapterPosition()) {
                partsList.setVisibility(View.GONE);
            } else {
                partsList.setVisibility(View.VISIBLE);
                bindParts();
            }
        }

        private void bindParts() {

            // Reuse parts already loaded for this position
            if (partsCache.containsKey(getAdapterPosition())) {
                List<Part> parts = partsCache.get(getAdapterPosition());
                partsAdapter.setParts(parts);
                return;
            }

            ApiClientProvider.getApiClient();

            loadParts();
        }

        private void loadParts() {
            // The position and list of this request: the holder may show another row by the answer.
            final int position = getAdapterPosition();
            final PartAdapter adapter = partsAdapter;
            // Builds the request from this Fasl's id as a string and passes the other arguments
            // unchanged. A successful answer is cached under the captured position and handed to
            // the captured adapter. An unsuccessful answer caches nothing, so the next bind of
            // that row asks again.
            ApiClientProvider.getApiClient()
                    .getPartx("{idPS}", fasl.getIdFasl().toString(), 30, 0)
                    .enqueue(new Callback<List<Part>>() {
                        @Override
                        public void onResponse(Call<List<Part>> call, Response<List<Part>> response) {
                            if (response.isSuccessful()) {
                                partsCache.put(position, response.body());
                                adapter.setParts(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Part>> call, Throwable t) {
                            // Nothing is cached on failure, so the row stays empty until it is
                            // bound again.
                            t.printStackTrace();
                        }
                    });
        }

        public void bind(Fasl fasl) {

            // Kept for loadParts, which reads the id when it builds the request.
            this.fasl = fasl;

            titleView.setText(fasl.getFaslName() != null ? fasl.getFaslName() : "پیدا نشد!");

            // Must come after fasl is set, because an expanded row starts loading parts from it
            // right away.
            setupParts();


            //Dialog Box For Fasl Info
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("جزئیات فصل");
                    // The message is the name and the comments separated by a blank line. By Java
                    // string concatenation, a null field shows as the text "null".
                    dialog.setMessage(fasl.getFaslName()+"\n\n"+fasl.getComments());

                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL,"باشه", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the expanded row collapses it, and tapping any other row expands
                    // that one instead: with row 2 selected, tapping 5 gives 5, and tapping 5
                    // again gives -1.
                    if (selectedPosition == getAdapterPosition()) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = getAdapterPosition();
                    }

                    // A full refresh is used because two rows change state at once, the one
                    // closing and the one opening.
                    notifyDataSetChanged();
                }
            });

            // The up icon and gradient background mark the expanded row, and the down icon and
            // plain colour mark every other row.
            if (selectedPosition == getAdapterPosition()) {
                upIcon.setVisibility(View.VISIBLE);
                downIcon.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.gradient_expand);
            } else {
                upIcon.setVisibility(View.GONE);
                downIcon.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.color.expand);
            }
        }
    }
}
