/*
 * Shows one row per module for a supervisor, with the module title, a logo and four status counts,
 * and opens a per-status list when a block is tapped. onCreateViewHolder inflates the row, and the
 * holder caches its views. onBindViewHolder fills them from the ModulesBean at that position and
 * hides each "view now" label whose count is the string "0". It also attaches four click
 * listeners, each of which starts AshaListByLearningStatusActivity with the module id, the module
 * title and a status word chosen by the tapped block.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.ModulesBean;
import com.as.delta.supervisor.AshaListByLearningStatusActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class SupervisorModuleListAdapter extends RecyclerView.Adapter<SupervisorModuleListAdapter.MyViewHolder>  {

    /**
     * Used both to load logos through Glide and to start the detail activity, so it is expected to
     * be a context that can start activities.
     */
    private Context mContext;
    /**
     * Kept as the caller's list, not a copy; getItemCount reports its size, so changes made to it
     * need a notify call before the RecyclerView reflects them.
     */
    private List<ModulesBean>albumList;

    public  class  MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtViewNowLearning,txtViewNowEvaluated,txtViewNowPassed,txtViewNowFailed,txtTitleModule,txtLearnigCount,
                txtEvaluatedCount,txtPassedCount,txtFailedCount;

        LinearLayout linLayEvaluated,linLayLearning,linLayPassed,linLayFailed;
        ImageView imgModuleLogo;
        /**
         * Looks each view up once per inflated row, so recycled rows reuse these references on
         * every later bind instead of searching the layout again.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);

            txtViewNowLearning=view.findViewById(R.id.txtViewNowLearning);
            txtViewNowEvaluated=view.findViewById(R.id.txtViewNowEvaluated);
            txtViewNowPassed=view.findViewById(R.id.txtViewNowPassed);
            txtViewNowFailed=view.findViewById(R.id.txtViewNowFailed);

            linLayEvaluated=view.findViewById(R.id.linLayEvaluated);
            linLayLearning=view.findViewById(R.id.linLayLearning);
            linLayPassed=view.findViewById(R.id.linLayPassed);
            linLayFailed=view.findViewById(R.id.linLayFailed);

            txtTitleModule=view.findViewById(R.id.txtTitleModule);
            txtLearnigCount=view.findViewById(R.id.txtLearnigCount);
            txtEvaluatedCount=view.findViewById(R.id.txtEvaluatedCount);
            txtPassedCount=view.findViewById(R.id.txtPassedCount);
            txtFailedCount=view.findViewById(R.id.txtFailedCount);

            imgModuleLogo=view.findViewById(R.id.imgModuleLogo);
        }
    }

    public SupervisorModuleListAdapter(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public SupervisorModuleListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supervisor_module_row, parent, false);

        return new SupervisorModuleListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SupervisorModuleListAdapter.MyViewHolder holder, final int position) {

        // Counts arrive as strings and are shown as they are; the failed block's count text is
        // filled from the new-module count, the same count its click listener tests before sending
        // NewModule.
        final ModulesBean modulesBean = albumList.get(position);
        holder.txtTitleModule.setText(modulesBean.getModuleTitle());
        holder.txtEvaluatedCount.setText(modulesBean.getAshaEvaluatedModuleCounts());
        holder.txtFailedCount.setText(modulesBean.getAshaNewModuleCounts());
        holder.txtLearnigCount.setText(modulesBean.getAshaLearningModuleCounts());
        holder.txtPassedCount.setText(modulesBean.getAshaPassedModuleCounts());

        // The logo URL is the base URL with the logo path appended directly, with no separator
        // inserted between them. The placeholder shows until Glide finishes loading, and the
        // request is tied to mContext.
        Glide.with(mContext).load(modulesBean.getBaseURL() + modulesBean.getModuleLogo()).placeholder(R.drawable.default_image).into(holder.imgModuleLogo);

        // INVISIBLE rather than GONE keeps the label's space, so rows stay aligned whatever the
        // counts are. The test is exact string equality: "0" hides the label, while "00" or " 0"
        // shows it, and a null count throws a NullPointerException here.
        if(modulesBean.getAshaEvaluatedModuleCounts().equals("0")){

            holder.txtViewNowEvaluated.setVisibility(View.INVISIBLE);

        }else{

            holder.txtViewNowEvaluated.setVisibility(View.VISIBLE);
        }

        if(modulesBean.getAshaLearningModuleCounts().equals("0")){

            holder.txtViewNowLearning.setVisibility(View.INVISIBLE);

        }else{

            holder.txtViewNowLearning.setVisibility(View.VISIBLE);
        }

        if(modulesBean.getAshaNewModuleCounts().equals("0")){

            holder.txtViewNowFailed.setVisibility(View.INVISIBLE);

        }else{

            holder.txtViewNowFailed.setVisibility(View.VISIBLE);
        }

        if(modulesBean.getAshaPassedModuleCounts().equals("0")){

            holder.txtViewNowPassed.setVisibility(View.INVISIBLE);

        }else{

            holder.txtViewNowPassed.setVisibility(View.VISIBLE);
        }




        // Each listener re-reads the bean at the position captured at bind time and does nothing
        // when that count is "0", so tapping an empty status opens no screen. Binding again
        // replaces the listener, so a recycled row never keeps another row's handler.
        holder.linLayEvaluated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ModulesBean modulesBean=albumList.get(position);

                if(!modulesBean.getAshaEvaluatedModuleCounts().equals("0")){
                    // The detail activity receives three extras: the module id, a status word and
                    // the title. Across the four listeners the status words are Evaluated,
                    // Learning, NewModule and Passed.
                    Intent intent=new Intent(mContext,AshaListByLearningStatusActivity.class);
                    intent.putExtra("moduleId",modulesBean.getModuleId());
                    intent.putExtra("learningStatus","Evaluated");
                    intent.putExtra("moduleTitle",modulesBean.getModuleTitle());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.linLayLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ModulesBean modulesBean=albumList.get(position);

                if(!modulesBean.getAshaLearningModuleCounts().equals("0")) {
                    Intent intent = new Intent(mContext, AshaListByLearningStatusActivity.class);
                    intent.putExtra("moduleId", modulesBean.getModuleId());
                    intent.putExtra("learningStatus", "Learning");
                    intent.putExtra("moduleTitle", modulesBean.getModuleTitle());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.linLayFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ModulesBean modulesBean=albumList.get(position);

                if(!modulesBean.getAshaNewModuleCounts().equals("0")) {
                    Intent intent = new Intent(mContext, AshaListByLearningStatusActivity.class);
                    intent.putExtra("moduleId", modulesBean.getModuleId());
                    // The failed block sends NewModule, matching the new-module count that its
                    // text shows.
                    intent.putExtra("learningStatus", "NewModule");
                    intent.putExtra("moduleTitle", modulesBean.getModuleTitle());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.linLayPassed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ModulesBean modulesBean=albumList.get(position);

                if(!modulesBean.getAshaPassedModuleCounts().equals("0")) {
                    Intent intent = new Intent(mContext, AshaListByLearningStatusActivity.class);
                    intent.putExtra("moduleId", modulesBean.getModuleId());
                    intent.putExtra("learningStatus", "Passed");
                    intent.putExtra("moduleTitle", modulesBean.getModuleTitle());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
