/*
 * Shows subscription orders as rows of buy_item. A caller appends pages with addItems, and each
 * row is filled from one Eshterak when it is bound.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Eshterak;
import com.lorvavik.arianaapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per subscription order: its number, price, date, state and description.
 */
public class BuyAdapter extends RecyclerView.Adapter<BuyAdapter.BuyViewHolder> {

    private Activity activity;
    private List<Eshterak> items;

    public BuyAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * start is read before addAll so the insert notice covers just the new rows: with 5 rows and 3
     * new ones, positions 5 to 7 are announced. A null list throws in addAll.
     */
    public void addItems(List<Eshterak> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public BuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_item, parent, false);
        return new BuyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BuyViewHolder holder, int position) {
        // position always indexes items directly, because this list has no placeholder or footer
        // rows.
        Eshterak eshterak = items.get(position);
        // Converted to text first, since setText given an int would look it up as a string
        // resource id.
        holder.buyIdText.setText(String.valueOf(eshterak.getBuyId()));
        holder.priceText.setText(eshterak.getPrice());
        holder.dateText.setText(eshterak.getDatex());
        holder.stateText.setText(eshterak.getState());
        holder.sharhText.setText(eshterak.getSharh());
    }

    public class BuyViewHolder extends RecyclerView.ViewHolder {
        private TextView buyIdText;
        private TextView priceText;
        private TextView dateText;
        private TextView stateText;
        private TextView sharhText;

        /**
         * All five text views are found once here, so binding a recycled row only sets text.
         */
        public BuyViewHolder(View view) {
            super(view);
            buyIdText = view.findViewById(R.id.txtBuyId);
            priceText = view.findViewById(R.id.txtPriceBuy);
            dateText = view.findViewById(R.id.txtDateBuy);
            stateText = view.findViewById(R.id.txtStateBuy);
            sharhText = view.findViewById(R.id.txtSharhBuy);
        }
    }
}
