/*
 * Lists thematic areas as tappable chips whose style follows each bean's selected flag.
 * onBindViewHolder sets the name and picks one of two text colours, backgrounds and typefaces from
 * isSelected. A tap flips the flag on the bean itself and calls notifyDataSetChanged, so every row
 * is rebound and restyled from the flags. The caller reads the final choices back through
 * retrieveData.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.modelbeans.ThematicAreasBean;

import java.util.List;

public class ThematicAreasAdapter  extends RecyclerView.Adapter<ThematicAreasAdapter.MyViewHolder> {
    private Context mContext;
    private List<ThematicAreasBean>albumList;

    public  class  MyViewHolder extends RecyclerView.ViewHolder{
     public    TextView txtThematicName;
        LinearLayout liLayThematic;
        public MyViewHolder(@NonNull View view) {
            super(view);

            txtThematicName=view.findViewById(R.id.txtThematicName);
            liLayThematic=view.findViewById(R.id.liLayThematic);

        }
    }

    public ThematicAreasAdapter(Context mContext, List<ThematicAreasBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public ThematicAreasAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thematic_row, parent, false);

        return new ThematicAreasAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThematicAreasAdapter.MyViewHolder holder, final int position) {
        final ThematicAreasBean thematicAreasBean = albumList.get(position);
        holder.txtThematicName.setText(thematicAreasBean.getName());

        // Both branches set the same four properties, so a recycled row last styled as selected is
        // fully reset when it is bound to an unselected bean. The padding values are in pixels.
        if (thematicAreasBean.isSelected())
        {
            holder.txtThematicName.setTextColor(Color.parseColor("#5a4daf"));
            holder.txtThematicName.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_purple));
            holder.txtThematicName.setTypeface(null, Typeface.BOLD);
            holder.txtThematicName.setPadding(5,10,5,10);
        }
        else if ( !thematicAreasBean.isSelected())
        {
            holder.txtThematicName.setTextColor(Color.parseColor("#958392"));
            holder.txtThematicName.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_with_border));
            holder.txtThematicName.setTypeface(null, Typeface.NORMAL);
            holder.txtThematicName.setPadding(5,10,5,10);

        }
        holder.liLayThematic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The colour set here is immediate feedback only. notifyDataSetChanged below
                // rebinds the row, and the bind styling, including background and typeface, then
                // follows the new flag.
                ThematicAreasBean thematicAreasBean = albumList.get(position);

                if (thematicAreasBean.isSelected())
                {
                    thematicAreasBean.setSelected(false);
                    holder.txtThematicName.setTextColor(Color.parseColor("#958392"));
                }
                else if ( !thematicAreasBean.isSelected())
                {
                    thematicAreasBean.setSelected(true);
                    holder.txtThematicName.setTextColor(Color.parseColor("#5a4daf"));
                }

                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, with the selection flags as changed by taps;
     * filtering it on isSelected gives the chosen areas.
     */
    public List<ThematicAreasBean> retrieveData() {
        return albumList;
    }
}
