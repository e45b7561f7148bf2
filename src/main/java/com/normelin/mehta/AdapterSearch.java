/*
 * Shows search results as rows of name and id, and narrows them by name as the user types.
 * heroList holds the rows currently shown, while filterList keeps the full list given to the
 * constructor. CustomFilter scans filterList in performFiltering, which Filter runs on a worker
 * thread. publishResults then swaps heroList for the matches and calls notifyDataSetChanged, so
 * getCount, getItem and getView read the new list. A null or empty query restores the full list.
 */
package com.normelin.mehta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearch extends ArrayAdapter<ClassSearch> {

    private List<ClassSearch> heroList;
    private Context mCtx;
    List<ClassSearch> filterList;
    /**
     * Created on the first getFilter call and reused for every later query.
     */
    CustomFilter filter;

    public AdapterSearch(List<ClassSearch> heroList, Context mCtx) {
        super(mCtx, R.layout.pop_list_label, heroList);
        this.heroList = heroList;
        this.filterList = heroList;
        this.mCtx = mCtx;
    }

    @Override
    public int getCount() {
        return heroList.size();
    }

    @Override
    public ClassSearch getItem(int position) {
        // The rows shown, filtered or not, as getCount and getView read them.
        return heroList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index within the current, possibly filtered, heroList, so ids change when
        // the filter changes.
        return heroList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = LayoutInflater.from(mCtx).inflate(R.layout.pop_list_label, null, true);
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {

            view = inflater.inflate(R.layout.pop_list_label, null);
        }

        TextView name;
        TextView id;
        name = v.findViewById(R.id.lblproname);
        id = v.findViewById(R.id.lblproid);

        // Text comes from the list currently shown, so after filtering, position 0 is the first
        // match rather than the first original row.
        ClassSearch hero = heroList.get(position);
        id.setText(hero.getId());
        name.setText(hero.getName());

        return v;
    }

    @Override
    public Filter getFilter() {
        // Only one filter exists per adapter, so all queries share this instance and its reference
        // to filterList.
        if(filter==null)
        {
            filter=new CustomFilter();
        }

        return filter;
    }

    class CustomFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results=new FilterResults();

            // Both sides are uppercased, so matching ignores case. For example, the query "ram"
            // becomes "RAM" and matches the name "Ramesh", since "RAMESH" contains it.
            if(constraint != null && constraint.length()>0)
            {
                CharSequence constraint1=constraint.toString().toUpperCase();

                ArrayList<ClassSearch> filters=new ArrayList<ClassSearch>();

                for(int i=0;i<filterList.size();i++)
                {
                    if(filterList.get(i).getName().toUpperCase().contains(constraint1))
                    {
                        // Matches are new ClassSearch objects built from name and id, so the
                        // filtered list holds copies, not the objects in filterList.
                        ClassSearch c = new ClassSearch(filterList.get(i).getName(),filterList.get(i).getId());

                        filters.add(c);

                    }
                }

                results.count=filters.size();
                results.values=filters;

            }
            else
            {
                // Without a query, the result is the full original list object itself, not a copy.
                results.count=filterList.size();
                results.values=filterList;
            }


            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing heroList before notifyDataSetChanged makes the redraw read the new rows.
            // This runs on the UI thread.
            heroList=(List<ClassSearch>) results.values;
            notifyDataSetChanged();
        }
    }
}
