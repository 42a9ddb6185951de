/*
 * Lists the submissions of one form as rows that show a creation date and an in-progress or
 * completed status, and routes taps on a row to viewing, copying or deleting that submission.
 * Before opening another screen, each tap handler saves the tapped FormData as JSON under
 * "FormData" in the Utils.PREFERENCE preferences and stores the form JSON through
 * Utils.setSharedPreference. It then starts the activity with the case, module and position extras
 * given to the constructor. Copying is offered only for completed rows in cases that are not
 * closed. When a frequency in days is set, a copy is refused while any submission is in progress
 * or before the last submission date plus that many days. Deleting goes through AlertDialogHelper
 * with the DeleteClickInterface, and filterList swaps the displayed list.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.DeleteClickInterface;
import com.as.delta.Form.CopyFormActivity;
import com.as.delta.Form.ForminnercaseDetailsEmptyActivity;
import com.as.delta.R;
import com.as.delta.helper.AlertDialogHelper;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormData;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormDetailsAdapter extends RecyclerView.Adapter<FormDetailsAdapter.Viewholder> {



    String Tag = "FormDetailsAdapter";
    private ItemClickListener clickListener;
    private Context ncontext;
    /**
     * Current rows. filterList replaces this reference, and every status check reads the list as
     * it is at click time.
     */
    private ArrayList<FormData> productList;


    String titleheadercasename;
    /**
     * Passed on unchanged as an extra to every activity this adapter starts, together with the
     * case id, section and position fields below.
     */
    ModulesBean mdBeanModule;
    String passedOrCommunity;
    String opencaseClosedCase;
    String id;
    int parentposition;
    int index;
    String Sectionname;
    String FormJson;
    String LanguageId;
    String FormcontentId;
    ListInnerForm mdBean;
    private DeleteClickInterface deleteClickInterface;
    /**
     * Minimum number of days between submissions before a copy is allowed. Zero or less skips both
     * the in-progress check and the date check in the copy handler.
     */
    int formCanBeFilledAfter;


    // data is passed into the constructor
    public FormDetailsAdapter(Context context, DeleteClickInterface deleteClickInterface, int FormFrequencyAfter, ArrayList<FormData> productList, String FormJson , String LanguageId, String FormcontentId, String titleheadercasename,String passedOrCommunity,
                              ModulesBean mdBeanModule, String opencaseClosedCase,String id,int parentposition, int index ,String Sectionname) {
        ncontext = context;
        this.productList = productList;
        this.FormJson = FormJson;
        this.LanguageId = LanguageId;
        this.FormcontentId = FormcontentId;
        this.titleheadercasename=titleheadercasename;
        this.mdBeanModule=mdBeanModule;
        this.passedOrCommunity=passedOrCommunity;
        this.opencaseClosedCase=opencaseClosedCase;
        this.id=id;
        this.Sectionname=Sectionname;
        this.parentposition=parentposition;
        this.index=index;
        this.formCanBeFilledAfter=FormFrequencyAfter;
        this.deleteClickInterface=deleteClickInterface;
    }


    /**
     * The new list is used as given, not copied. notifyDataSetChanged rebinds every row because no
     * finer change is reported.
     */
    public void filterList(ArrayList<FormData> filteredList) {
        productList = filteredList;
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.formlistdetails_row, parent, false);
        return new Viewholder(view);
    }


    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(Viewholder holder, final int position) {
        final FormData data = productList.get(position);


        Log.e("form date = ",data.getLastSubmissionData() + ".....");

        // If the date conversion throws, the stack trace is printed and tv_date keeps the text the
        // recycled row already had, while the rest of the row still binds.
        try {
            holder.tv_date.setText("" + Utils.DateConvertForEngagementDetail(data.getCreatedDate(), ncontext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Odd and even positions get different backgrounds so neighbouring rows alternate:
        // positions 0, 1 and 2 get the second, first and second colours.
        if (position % 2 == 1) {
            holder.linLayMain.setBackgroundColor(Color.parseColor("#EFF1F5"));

        } else {
            holder.linLayMain.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }

        // Only the exact string "Inprocess" counts as in progress; any other status shows as
        // completed, which shows the copy button and hides delete. getStatus must not be null
        // here.
        if (productList.get(position).getStatus().equals("Inprocess")) {
            holder.tv_status.setBackground(ContextCompat.getDrawable(ncontext, R.drawable.inprogressackground));
            holder.tv_status.setText(R.string.inprogress);
            holder.im_copyform.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            } else {
            holder.tv_status.setText(R.string.Completed);
            holder.im_copyform.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.tv_status.setBackground(ContextCompat.getDrawable(ncontext, R.drawable.bakgroundstatusdetails));

        }

        // Every bind serialises the whole current list with Gson and saves it under "courses" in
        // the "shared preferences" file. This is a different file from Utils.PREFERENCE, and apply
        // writes it in the background.
        SharedPreferences.Editor prefsEditor = ncontext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(productList);
        prefsEditor.putString("courses", json);
        prefsEditor.apply();

        // A tap on the date and a tap on the status (below) both open
        // ForminnercaseDetailsEmptyActivity with the same extras.
        holder.l_layout_date.setOnClickListener(v -> {

            FormData data1 = productList.get(position);
            SharedPreferences.Editor prefsEditor1 = ncontext.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE).edit();
            Gson gson1 = new Gson();
            String json1 = gson1.toJson(data1);

            prefsEditor1.putString("FormData", json1);
            // commit writes synchronously, so the stored FormData is complete before startActivity
            // runs.
            prefsEditor1.commit();
            Utils.setSharedPreference(ncontext, AppConstant.FORMJsonInnerform, FormJson);
            Intent act = new Intent(ncontext, ForminnercaseDetailsEmptyActivity.class);
            act.putExtra("titleheadercasename", titleheadercasename);
            act.putExtra("mdBeanModule", mdBeanModule);
            act.putExtra("passedOrCommunity", passedOrCommunity);
            act.putExtra("caseid", id);
            act.putExtra("INTENT", opencaseClosedCase);
            // This is the row's index in productList as it was bound, which after filterList is an
            // index into the filtered list.
            act.putExtra("position", position);
            act.putExtra("parentposition", parentposition);
            act.putExtra("index", index);
            act.putExtra("Sectionname", Sectionname);
            act.putExtra("preview", "FORMINNER");
            ncontext.startActivity(act);
        });
        holder.l_layout_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FormData data = productList.get(position);
                SharedPreferences.Editor prefsEditor = ncontext.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE).edit();
                Gson gson = new Gson();
                String json = gson.toJson(data);

                prefsEditor.putString("FormData", json);
                prefsEditor.commit();
                Utils.setSharedPreference(ncontext,AppConstant.FORMJsonInnerform,FormJson);
                Intent formcaseact = new Intent(ncontext, ForminnercaseDetailsEmptyActivity.class);
                formcaseact.putExtra("preview", "FORMINNER");
                formcaseact.putExtra("titleheadercasename",titleheadercasename);
                formcaseact.putExtra("mdBeanModule",mdBeanModule);
                formcaseact.putExtra("passedOrCommunity",passedOrCommunity);
                formcaseact.putExtra("caseid",id);
                formcaseact.putExtra("INTENT",opencaseClosedCase);
                formcaseact.putExtra("position",position);
                formcaseact.putExtra("parentposition",parentposition);
                formcaseact.putExtra("index",index);
                formcaseact.putExtra("Sectionname",Sectionname);
                ncontext.startActivity(formcaseact);


            }
        });
        //use openclosed case show no copy form button
        if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
            if (opencaseClosedCase.equals("ClosedCase")) {
                holder.im_copyform.setVisibility(View.GONE);
            } else {
                holder.im_copyform.setOnClickListener(view -> {

                    //copy form details using difference between currentDate and and formCanBeFilledAfter date
                    // if difference is more than form filled day then d fill new form
                    // if difference is leass then dnt fill form

                    boolean isCopyBlocked = false;
                    FormData data1 = productList.get(position);

                    // get last submission date from data and from list model data
                    String lastDate = data1.getLastSubmissionData();

                    SharedPreferences.Editor prefsEditor1 = ncontext.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE).edit();
                    Gson gson1 = new Gson();
                    String json1 = gson1.toJson(data1);

                    prefsEditor1.putString("FormData", json1);
                    prefsEditor1.commit();
                    Utils.setSharedPreference(ncontext,AppConstant.FORMJsonInnerform, FormJson);

                    if (formCanBeFilledAfter > 0) {
                        // The literal text "null" is rejected along with blank, since a serialised
                        // missing date can arrive as that string.
                        if (!Utils.isStringNullOrBlank(AppConstant.lastSubmissionDate) && !AppConstant.lastSubmissionDate.equals("null")) {
                            lastDate = AppConstant.lastSubmissionDate;
                        }

                        // checkInProgress scans the whole list, so one in-progress submission
                        // anywhere blocks copying from every row.
                        if (checkInProgress()) {
                            isCopyBlocked = true;
                            Utils.alertBoxShow(ncontext, ncontext.getString(R.string.msg_alert_fillinprogressform));
                        } else if (!Utils.isStringNullOrBlank(lastDate) && !lastDate.equals("null")) {
                            // lastDate must match this 12-hour pattern with an AM/PM marker, and
                            // Locale.ENGLISH keeps that marker parseable whatever the device
                            // language.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            String currentDate = sdf.format(new Date());

                            //calculate nextDate = lastDate + formCanBeFilledAfter days
                            String nextDate = "";
                            try {
                                Date mDate = sdf.parse(lastDate);
                                long timeInMilliseconds = mDate.getTime();
                                // TimeUnit converts days to milliseconds, so with
                                // formCanBeFilledAfter = 7 the offset is 7 × 86,400,000 =
                                // 604,800,000 ms added to the last submission time.
                                nextDate = sdf.format(timeInMilliseconds + TimeUnit.MILLISECONDS.convert(formCanBeFilledAfter, TimeUnit.DAYS));
                            } catch (ParseException e) {
                                // On a parse failure nextDate stays an empty string, and that
                                // empty string is what goes to the comparison below.
                                e.printStackTrace();
                            }


                            // The copy is refused whenever
                            // Utils.isDateAfterForInnerFormFilled(nextDate, currentDate) returns
                            // false. The alert then names either the in-progress form or the next
                            // allowed date.
                            if (!Utils.isDateAfterForInnerFormFilled(nextDate, currentDate)) {

                                isCopyBlocked = true;
                                boolean isAnyFormInProgress = false;
                                //check any form inprocess if not then
                                for (int fi = 0; fi < productList.size(); fi++) {
                                    if (productList.get(fi).getStatus().equals("Inprocess")) {
                                        isAnyFormInProgress = true;
                                    }
                                }
                                if (isAnyFormInProgress) {
                                    Utils.alertBoxShow(ncontext, ncontext.getString(R.string.msg_alert_fillinprogressform));
                                } else {
                                    // The alert appends nextDate, reformatted by
                                    // Utils.convertAfterFillDate.
                                    Utils.alertBoxShow(ncontext, ncontext.getString(R.string.msg_alert_fillnexttimeform) + Utils.convertAfterFillDate(nextDate, ncontext));
                                }
                            }
                        }
                    }

                    // Reached without a block when the frequency is zero or less, or when no
                    // usable last date exists and nothing is in progress. So a form that was never
                    // submitted can be copied.
                    if (!isCopyBlocked) {
                        // Opens CopyFormActivity with preview "COPYFORMDETAILS" and the same case
                        // extras as the view path.
                        Intent formcaseact1 = new Intent(ncontext, CopyFormActivity.class);
                        formcaseact1.putExtra("preview", "COPYFORMDETAILS");
                        formcaseact1.putExtra("titleheadercasename", titleheadercasename);
                        formcaseact1.putExtra("mdBeanModule", mdBeanModule);
                        formcaseact1.putExtra("passedOrCommunity", passedOrCommunity);
                        formcaseact1.putExtra("caseid", id);
                        formcaseact1.putExtra("INTENT", opencaseClosedCase);
                        formcaseact1.putExtra("position", position);
                        formcaseact1.putExtra("parentposition", parentposition);
                        formcaseact1.putExtra("index", index);
                        formcaseact1.putExtra("Sectionname", Sectionname);
                        ncontext.startActivity(formcaseact1);
                    }
                });
            }
        }

        Log.e("inner form = ",data.getId()+"...");
        // The dialog receives the submission id and row position. Removing the row and refreshing
        // the adapter are left to deleteClickInterface.
        holder.ivDelete.setOnClickListener(view -> {

            AlertDialogHelper.deleteAlterDialog(ncontext,deleteClickInterface,data.getId(),position);

        });

    }

    /**
     * Returns true if at least one row has status "Inprocess"; an empty list returns false. Every
     * row is checked even after a match.
     */
    private boolean checkInProgress() {
        boolean isAnyFormInProgress = false;
        for (int fi = 0; fi < productList.size(); fi++) {
            if (productList.get(fi).getStatus().equals("Inprocess")) {
                isAnyFormInProgress = true;
            }
        }
        return isAnyFormInProgress;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return productList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView tv_date;
        private TextView tv_status;
        LinearLayout linLayMain;
        LinearLayout l_layout_status, l_layout_date;
        ImageView im_copyform;
        ImageView ivDelete;

        public Viewholder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            linLayMain = itemView.findViewById(R.id.linLayMain);
            im_copyform = itemView.findViewById(R.id.im_copyform);
            tv_status = itemView.findViewById(R.id.tv_status);
            l_layout_status = itemView.findViewById(R.id.l_layout_status);
            l_layout_date = itemView.findViewById(R.id.l_layout_date);
            ivDelete=itemView.findViewById(R.id.iv_delete);
        }

        public void onClick(View view) {
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }


    // parent activity will implement this method to respond to click events
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


}
