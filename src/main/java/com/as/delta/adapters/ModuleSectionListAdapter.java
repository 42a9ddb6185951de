/*
 * Lists module sections as numbered rows, each with the section title and a block of content
 * lines. The row count and the content come from the parent section list, not from the slide list
 * that is also passed in.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;

import java.util.List;

public class ModuleSectionListAdapter extends RecyclerView.Adapter<ModuleSectionListAdapter.MyViewHolder> {

    private Context mContext;
    private List<ModuleSectionBean> albumList;
    /**
     * Drives both the row count and the content of each row.
     */
    private List<ModuleSectionBeanParent> arrayListSections;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSection;
        TextView txtSectionTitle;
        TextView txtSectionCount;

        public MyViewHolder(View view) {
            super(view);
            txtSection = (TextView) view.findViewById(R.id.txtSection);
            txtSectionTitle = (TextView) view.findViewById(R.id.txtSectionTitle);
            txtSectionCount = (TextView) view.findViewById(R.id.txtSectionCount);

        }
    }

    public ModuleSectionListAdapter(Context mContext, List<ModuleSectionBean> albumList, List<ModuleSectionBeanParent> arrayListSections) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.arrayListSections = arrayListSections;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_sectionlist_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ModuleSectionBeanParent moduleSectionBeanParent = arrayListSections.get(position);
        String sectionTitle = moduleSectionBeanParent.getSectionTitle();
        // Line breaks are removed without adding a space, so "Intro\nPart" becomes "IntroPart",
        // and the title must be non-null.
        String sTitle = sectionTitle.replace("\n", "");
        holder.txtSection.setText(sTitle);
        // Numbering is one-based with a trailing dot, for example "1." for the first row.
        holder.txtSectionCount.setText((position + 1) + ".");

        // Each content line is followed by a newline, including the last one, so the lines "A" and
        // "B" give "A\nB\n".
        StringBuilder stringBuilder = new StringBuilder();
        // When the content list is null, the description view is not set and keeps whatever text
        // it had.
        if (moduleSectionBeanParent.getSectionContentDescr() != null) {
            for (int i = 0; i < moduleSectionBeanParent.getSectionContentDescr().size(); i++) {
                stringBuilder.append(moduleSectionBeanParent.getSectionContentDescr().get(i) + "\n");
            }

            holder.txtSectionTitle.setText(stringBuilder.toString());
        }

    }

    @Override
    public int getItemCount() {
        return arrayListSections.size();
    }


}
