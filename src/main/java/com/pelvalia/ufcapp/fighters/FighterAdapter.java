/*
 * Adapter that turns each FighterListItem into a list row showing the name and an icon loaded from
 * assets by IconName. Tapping the row opens that fighter's profile through HomeActivity.
 */
package com.pelvalia.ufcapp.fighters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.util.List;

public class FighterAdapter extends ArrayAdapter<FighterListItem>
{
    private final List<FighterListItem> values;
    private final Context context;

    public FighterAdapter(Context context, List<FighterListItem> values)
    {
        // The -1 resource id is never used, because getView inflates fighter_list_item itself.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FighterListItem fighter = values.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.fighter_list_item, parent, false);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.fighterName);
        titleTextView.setText(fighter.Name.replace('_', ' '));

        // Only rows whose icon is "Championship Belt" get the gold name colour.
        if (fighter.IconName.equals("Championship Belt"))
            titleTextView.setTextColor(Color.parseColor("#CDAD48"));

        ImageView iconView = (ImageView) rowView.findViewById(R.id.fighterIcon);
        Picasso.with(context).load("file:///android_asset/images/athleteicons/" + fighter.IconName + ".png").into(iconView);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).showFighterProfileFragment(fighter.Name);
            }
        });

        return rowView;
    }
}
