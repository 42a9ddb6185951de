/*
 * Lists the inner forms of a case section, one formlist row per ListInnerForm, showing each form
 * label with its completed and in-progress counts. A tap finds the form's parent entry in
 * itemList, then opens FormsDetailsActviity for a result. It passes the child index, the parent
 * position and the header, section, module, case and open-or-closed values kept from the
 * constructor. The launch goes through the hosting DyanmicTablayoutActivity with request code 1.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.Form.DyanmicTablayoutActivity;
import com.as.delta.Form.FormsDetailsActviity;
import com.as.delta.R;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;

import java.util.List;

public class ChildItemAdapter extends RecyclerView.Adapter<ChildItemAdapter.ChildViewHolder> {
    /**
     * Request code for the form details launch, which the host activity receives back in
     * onActivityResult.
     */
    static final int ASK_QUESTION_REQUEST = 1;
    FormListBean formlistbean;
    private List<ListInnerForm> ListInnerFormList;

    List<LastCaseManagementFormModel> itemList;
    Context context;
    String titleheader, Sectionname, casemanagementid, opencaseClosedCase;

        String passedOrCommunity;
    ModulesBean mdBeanModule;

    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView ListInnerFormTitle, title, completed, inprogress;
        LinearLayout linearlayout, linear_notfilledyet, linear_completed, linear_inprogresss;

        ChildViewHolder(View itemView) {
            super(itemView);

            ListInnerFormTitle = itemView.findViewById(R.id.title);
            linearlayout = itemView.findViewById(R.id.linearlayout);
            inprogress = itemView.findViewById(R.id.inprogress);
            completed = itemView.findViewById(R.id.completed);

            linear_notfilledyet = itemView.findViewById(R.id.linear_notfilledyet);
            linear_completed = itemView.findViewById(R.id.linear_completed);
            linear_inprogresss = itemView.findViewById(R.id.linear_inprogresss);
        }
    }


    /**
     * Package-private, so only classes in this package create it. ctx must be a
     * DyanmicTablayoutActivity, because the click handler casts it to that type to start the form
     * screen.
     */
    ChildItemAdapter(List<LastCaseManagementFormModel> itemList, Context ctx, List<ListInnerForm> ListInnerFormList, String titleheader, String Sectionname,ModulesBean mdBeanModule,String passedOrCommunity, String casemanagementid, String opencaseClosedCase) {
        this.ListInnerFormList = ListInnerFormList;
        this.context = ctx;
        this.titleheader = titleheader;
        this.Sectionname = Sectionname;
        this.mdBeanModule = mdBeanModule;
        this.passedOrCommunity = passedOrCommunity;
        this.casemanagementid = casemanagementid;
        this.opencaseClosedCase = opencaseClosedCase;
        this.itemList = itemList;

    }


    @Override

    public ChildItemAdapter.ChildViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.formlist, viewGroup, false);
        ChildViewHolder mViewHolder = new ChildViewHolder(mView);
        return mViewHolder;    }


    @Override
    public void onBindViewHolder(final ChildItemAdapter.ChildViewHolder childViewHolder, final int childPostion) {
        final ListInnerForm casemodel = ListInnerFormList.get(childPostion);
        String statusTitle = casemodel.getFormLable();
        childViewHolder.ListInnerFormTitle.setText(statusTitle);

        String completednumber = casemodel.getCompletedNumber();
        childViewHolder.completed.setText(completednumber);
        String inprogressnumber = casemodel.getInProgressNumber();
        childViewHolder.inprogress.setText(inprogressnumber);

        // Both counts must be non-null strings for equals to run. When both are exactly "0", only
        // the not-filled-yet panel is visible. Otherwise both counters show: "0" and "2", for
        // example, shows the completed and in-progress panels. Each branch sets all three panels
        // because a recycled row keeps the visibility from its previous binding.
        if (casemodel.getCompletedNumber().equals("0") && casemodel.getInProgressNumber().equals("0")) {
            childViewHolder.linear_notfilledyet.setVisibility(View.VISIBLE);
            childViewHolder.linear_completed.setVisibility(View.GONE);
            childViewHolder.linear_inprogresss.setVisibility(View.GONE);
        } else {
            childViewHolder.linear_notfilledyet.setVisibility(View.GONE);
            childViewHolder.linear_completed.setVisibility(View.VISIBLE);
            childViewHolder.linear_inprogresss.setVisibility(View.VISIBLE);
        }


        childViewHolder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The child's parentposition indexes itemList, and the same childPostion is then
                // used inside that parent's getArlstlistInnerForm list, so that list must have
                // more than childPostion entries. For example, childPostion 2 with parentposition
                // 1 reads itemList.get(1).getArlstlistInnerForm().get(2).
                ListInnerForm casemodel = ListInnerFormList.get(childPostion);
                LastCaseManagementFormModel casemodel1 = itemList.get(casemodel.getParentposition());
                ListInnerForm casemodelForm = casemodel1.getArlstlistInnerForm().get(childPostion);

                // These prints only write to standard output and do not affect the launch.
                System.out.println("parentposition" + casemodelForm.getParentposition());
                System.out.println("parentposition2" + casemodel.getParentposition());
                System.out.println("childposition" + childPostion);

                System.out.println("opencaseClosedCase" + opencaseClosedCase);
                Intent intent = new Intent(context, FormsDetailsActviity.class);
                // The child index and the resolved form's parent position are sent as index and
                // parentposition, and opencaseClosedCase travels under the key INTENT.
                intent.putExtra("index", childPostion);
                intent.putExtra("parentposition", casemodelForm.getParentposition());
                intent.putExtra("titleheader", titleheader);
                intent.putExtra("Sectionname", Sectionname);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                intent.putExtra("casemanagementid", casemanagementid);
                intent.putExtra("INTENT", opencaseClosedCase);
                System.out.println("CaseMgtidadapter :" + casemodel);

                ((DyanmicTablayoutActivity) context).startActivityForResult(intent, ASK_QUESTION_REQUEST);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListInnerFormList.size();

    }


}
