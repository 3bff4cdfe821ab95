/*
 * Shows a list of children as rating rows: the name, the number of ratings with comments, the
 * average rating text, and a star tinted by the average's first digit. Each call inflates a new
 * row.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;

import java.util.ArrayList;

public class SchoolAdvisorListAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;


    ArrayList<Child> children;

    public SchoolAdvisorListAdapter(Context context, ArrayList<Child> children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Child child = children.get(position);


        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = li.inflate(R.layout.item_rating_school, null);

        TextView name = v.findViewById(R.id.content);
        ImageView star = v.findViewById(R.id.rate_star);
        TextView nbrNote = v.findViewById(R.id.nbrnote);
        TextView rate = v.findViewById(R.id.rate);
        name.setText(child.getName());
        // A null ratings list shows a count of "0".
        if (child.getRatings_with_comment() != null) {
            nbrNote.setText(child.getRatings_with_comment().size() + "");
        }else{
            nbrNote.setText("0");

        }
        // The average is shown as the raw string; it must not be null, since its length is read
        // next.
        rate.setText(child.getRatings_average());

        int note;
        // Only the first character is parsed: "4.5" gives 4 and the case-4 tint. An empty average
        // skips tinting. A first digit outside 1 to 5 hits default, and the star keeps whatever
        // tint the layout gives it.
        if(child.getRatings_average().length() >= 1) {
            note = Integer.parseInt(child.getRatings_average().substring(0, 1));
            switch (note) {
                case 1:
                    star.setColorFilter(Color.parseColor("#e25953"));
                    break;
                case 2:
                    star.setColorFilter(Color.parseColor("#ff7700"));
                    break;
                case 3:
                    star.setColorFilter(Color.parseColor("#ffbf00"));
                    break;
                case 4:
                    star.setColorFilter(Color.parseColor("#bbd217"));
                    break;
                case 5:
                    star.setColorFilter(Color.parseColor("#00a050"));
                    break;
                default:
                    break;
            }
        }
        return v;
    }


    /**
     * Creates the inflater from context on first call and reuses it after that.
     */
    private LayoutInflater getInflater() {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
        return this.inflater;
    }
}
