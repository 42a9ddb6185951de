/*
 * Shows the options of one multi-select question as check boxes and writes each toggle back into
 * the option beans of the list it was given. A check change sets that bean's checked flag, then
 * hands the whole list and the question index to the hosting activity chosen by the from string.
 * GetMultiOptionSelectedList returns that same list, so it reflects every toggle made so far.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.QuestionOptionsBean;
import com.as.delta.pojo.TestActivity;
import com.as.delta.pojo_completed.PostTestActivity;
import com.as.delta.pojo_completed.PreTestActivity;

import java.util.ArrayList;

public class MultiSelectOptionAdapter extends RecyclerView.Adapter<MultiSelectOptionAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Stored by reference, so the activity callback and GetMultiOptionSelectedList both see the
     * flags set here.
     */
    private ArrayList<QuestionOptionsBean> albumList;
    int quePosition = 0;
    /**
     * Expected to be "test", "pretest" or "posttest". Any other value updates the bean but
     * notifies no activity, and null throws on the first toggle.
     */
    String from;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    public MultiSelectOptionAdapter(Context mContext, ArrayList<QuestionOptionsBean> albumList, int quePosition, String from) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.quePosition = quePosition;
        this.from = from;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_check_option_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final QuestionOptionsBean questionOptionsBean = albumList.get(position);
        holder.checkBox.setText(questionOptionsBean.getOptionDescription().trim());
        // Removed before setChecked so that restoring a recycled row's state does not fire the
        // listener left over from the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(questionOptionsBean.isChecked());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                albumList.get(position).setChecked(isChecked);
                // mContext must be the activity that matches from, or this cast throws
                // ClassCastException.
                if (from.equals("test")) {
                    ((TestActivity) mContext).UpdateMultiSelectListOfOption(quePosition, albumList);

                } else if (from.equals("pretest")) {
                    ((PreTestActivity) mContext).UpdateMultiSelectListOfOption(quePosition, albumList);

                }else if (from.equals("posttest")) {
                    ((PostTestActivity) mContext).UpdateMultiSelectListOfOption(quePosition, albumList);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public ArrayList<QuestionOptionsBean> GetMultiOptionSelectedList() {
        return albumList;
    }


}
