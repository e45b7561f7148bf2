/*
 * Binds a list of leave records to grid cells: each cell is inflated from grid_view_leaves, and
 * its from, to, reason and status text views are filled from the ClassViewLeaves at that position.
 * The row count and the item ids both come from heroList. The constructor points filterList at
 * that same list.
 */
package com.normelin.mehta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AdapterLeaves extends ArrayAdapter<ClassViewLeaves> {

    private List<ClassViewLeaves> heroList;
    private Context mCtx;
    List<ClassViewLeaves> filterList;

    public AdapterLeaves(List<ClassViewLeaves> heroList, Context mCtx) {
        super(mCtx, R.layout.grid_view_leaves, heroList);
        this.heroList = heroList;
        this.filterList = heroList;
        this.mCtx = mCtx;
    }

    @Override
    public int getCount() {
        // The number of cells follows heroList directly, so the list passed to the constructor
        // decides what the grid shows.
        return heroList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in heroList. If equal records appear more than once, indexOf
        // gives the first match, so two positions can share an id.
        return heroList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = LayoutInflater.from(mCtx).inflate(R.layout.grid_view_leaves, null, true);
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            view = inflater.inflate(R.layout.grid_view_leaves, null);
        }

        TextView from, to;
        TextView reason;
        TextView status;

        from = v.findViewById(R.id.from);
        to = v.findViewById(R.id.to);
        reason = v.findViewById(R.id.reason);

        status = v.findViewById(R.id.status);



        // The position must be below getCount, since the record is read straight from heroList by
        // index.
        ClassViewLeaves hero = heroList.get(position);

        from.setText(hero.getFrom());
        to.setText(hero.getTo());
        reason.setText(hero.getReason());
        status.setText(hero.getStatus());

        // The view returned is v, the freshly inflated cell whose text views were just set.
        return v;
    }
}
