/*
 * Lists sub-cases (SubcaseFormDataModel) in subcase_row rows with a name, a formatted start date,
 * a status icon and optional delete and create-case icons. Constructor values such as the form
 * JSON, labels, case id, ModulesBean and the open/closed flag are not shown in rows; they are
 * forwarded into the activities a row launches. Before each launch, the tapped row's model is
 * written as JSON to shared preferences under "SubcaseFormDataModel". Delete taps go to
 * AlertDialogHelper together with the DeleteClickInterface, and whole-row taps go to an optional
 * ItemClickListener.
 */
package com.as.delta.adapters;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.DeleteClickInterface;
import com.as.delta.Form.CommunityengagmentEmptyActivity;
import com.as.delta.Form.DyanmicTablayoutActivity;
import com.as.delta.Form.FormEmptyActivity;
import com.as.delta.Form.SubcasefillformActivity;
import com.as.delta.R;
import com.as.delta.helper.AlertDialogHelper;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SubcaseFormDataModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SubbenfeciaryAdapter extends RecyclerView.Adapter<SubbenfeciaryAdapter.Viewholder> {
    /**
     * Backing list, replaced by filterList. The click handlers call arListFormData.get(position)
     * at tap time, so they read whichever list is current then, using the position from the last
     * bind.
     */
    ArrayList<SubcaseFormDataModel> arListFormData;
    private Context ncontext;
    private ItemClickListener clickListener;
    /**
     * FOrmJson is stored under AppConstant.FORMJSONSUBCASE when a name is tapped.
     * opencaseClosedCase both controls the create-case icon and is forwarded as the "INTENT"
     * extra.
     */
    String FOrmJson, formlable, casenameHeader, mdbeancaseid, passedOrCommunity, opencaseClosedCase;
    ModulesBean mdBeanModule;
    private DeleteClickInterface deleteClickInterface;

    public SubbenfeciaryAdapter(Context context, DeleteClickInterface deleteClickInterface, ArrayList<SubcaseFormDataModel> arListFormData, String tostring, String formlable, String casenameHeader, String mdbeancaseid, ModulesBean mdBeanModule, String passedOrCommunity, String opencaseClosedCase) {
        this.ncontext = context;
        this.arListFormData = arListFormData;
        this.FOrmJson = tostring;
        this.formlable = formlable;
        this.casenameHeader = casenameHeader;
        this.mdbeancaseid = mdbeancaseid;
        this.mdBeanModule = mdBeanModule;
        this.passedOrCommunity = passedOrCommunity;
        this.opencaseClosedCase = opencaseClosedCase;
        this.deleteClickInterface = deleteClickInterface;
    }


    /**
     * Uses the given list itself, not a copy, and refreshes every row. Later edits to that list by
     * the caller show up after the next notify.
     */
    public void filterList(ArrayList<SubcaseFormDataModel> filteredlist) {
        arListFormData = filteredlist;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcase_row, parent, false);
        return new Viewholder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final Viewholder viewholder, @SuppressLint("RecyclerView") final int position) {
        final SubcaseFormDataModel model = arListFormData.get(position);
        viewholder.tv_name.setText(arListFormData.get(position).getName());
        // If date conversion throws, the error is logged and tv_date keeps the text it already
        // had, which for a reused row is the previous row's date.
        try {
            viewholder.tv_date.setText("" + Utils.DateConvertForEngagementDetail(arListFormData.get(position).getStartDate(), ncontext));
        } catch (Exception e) {
            Log.e("SubbenfeciaryAdapter: ", "Date parsing issue");
        }


        // Odd positions get the tinted background and even positions get white: positions 0 and 2
        // are white, 1 and 3 are tinted. Both branches set a colour because holders are reused.
        if (position % 2 == 1) {
            viewholder.linLayMain.setBackgroundColor(Color.parseColor("#EFF1F5"));
        } else {
            viewholder.linLayMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Only status "Inprocess" allows deletion and hides create-case. Any other status counts
        // as complete, and then create-case shows only while IsCaseCreated is "0".
        if (arListFormData.get(position).getStatus().equals("Inprocess")) {
            viewholder.createcase.setVisibility(View.GONE);
            viewholder.ivDelete.setVisibility(View.VISIBLE);
            viewholder.imageiconstatus.setImageResource(R.drawable.deltasubcaseinprogresss);
        } else {
            viewholder.ivDelete.setVisibility(View.GONE);
            viewholder.imageiconstatus.setImageResource(R.drawable.subcasecomplete);
            if (arListFormData.get(position).getIsCaseCreated().equals("0")) {
                viewholder.createcase.setVisibility(View.VISIBLE);
            } else {
                viewholder.createcase.setVisibility(View.GONE);
            }
        }
        // This block runs after the status block and can only hide the create-case icon or attach
        // its click handler. With a blank opencaseClosedCase none of it runs, and no handler is
        // set during this bind.
        if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
            if (opencaseClosedCase.equals("ClosedCase")) {
                viewholder.createcase.setVisibility(View.GONE);
            } else {
                // The handler is attached unless GeoLevel is "4" and GL4Editable is "0" at the
                // same time. GeoLevel "4" with GL4Editable "1" still attaches it, while "4" with
                // "0" hides the icon.
                if (!AppConstant.GeoLevel.equals("4") || !AppConstant.GL4Editable.equals("0")) {
                    viewholder.createcase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ncontext, R.style.CustomBottomSheetDialogTheme);
                            // The context must be a DyanmicTablayoutActivity here, since the
                            // inflater for the sheet is taken from it through a cast.
                            @SuppressLint("InflateParams") View sheetView = ((DyanmicTablayoutActivity) ncontext).getLayoutInflater().inflate(R.layout.bottmsheeetdialogsubcase, null);
                            TextView btnYes = sheetView.findViewById(R.id.btnyes);
                            TextView btnDone = sheetView.findViewById(R.id.btnDone);
                            btnDone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetDialog.dismiss();
                                }
                            });
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming does nothing when passedOrCommunity is blank.
                                    // "community_academy" opens CommunityengagmentEmptyActivity,
                                    // and any other value opens FormEmptyActivity; both get the
                                    // same extras.
                                    if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                                        if (passedOrCommunity.equals("community_academy")) {
                                            SubcaseFormDataModel model1 = arListFormData.get(position);
                                            SharedPreferences sharpref = ncontext.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharpref.edit();
                                            editor.putString("SubcaseFormDataModel", new Gson().toJson(model1));
                                            // commit writes synchronously, so the stored model is
                                            // saved before the next activity is started.
                                            editor.commit();
                                            Intent inte = new Intent(ncontext, CommunityengagmentEmptyActivity.class);
                                            inte.putExtra("id", mdbeancaseid);
                                            inte.putExtra("subCaseId", model.getId());
                                            inte.putExtra("mdBean", mdBeanModule);
                                            inte.putExtra("passedOrCommunity", passedOrCommunity);
                                            inte.putExtra("Subcaseform", "PRIMARYCASE");
                                            ncontext.startActivity(inte);
                                        } else {
                                            SubcaseFormDataModel model1 = arListFormData.get(position);
                                            SharedPreferences sharpref = ncontext.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharpref.edit();
                                            editor.putString("SubcaseFormDataModel", new Gson().toJson(model1));
                                            editor.commit();
                                            Intent inte = new Intent(ncontext, FormEmptyActivity.class);
                                            inte.putExtra("id", mdbeancaseid);
                                            inte.putExtra("subCaseId", model.getId());
                                            inte.putExtra("mdBean", mdBeanModule);
                                            inte.putExtra("passedOrCommunity", passedOrCommunity);
                                            inte.putExtra("Subcaseform", "PRIMARYCASE");
                                            ncontext.startActivity(inte);
                                        }
                                    }
                                }
                            });
                            bottomSheetDialog.setContentView(sheetView);
                            bottomSheetDialog.show();
                        }
                    });
                } else {
                    viewholder.createcase.setVisibility(View.GONE);
                }
            }

        }


        Log.e("subcase = ", model.getId() + "...");
        // Delete passes the model id and the bound position to
        // AlertDialogHelper.deleteAlterDialog, together with deleteClickInterface.
        viewholder.ivDelete.setOnClickListener(view -> AlertDialogHelper.deleteAlterDialog(ncontext, deleteClickInterface, model.getId(), position));

        // Tapping the name stores both the row model and FOrmJson in shared preferences. It then
        // opens SubcasefillformActivity with the labels, case ids, ModulesBean, the open/closed
        // flag and the row position.
        viewholder.tv_name.setOnClickListener(view -> {
            SubcaseFormDataModel model1 = arListFormData.get(position);
            SharedPreferences sharpref = ncontext.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharpref.edit();
            editor.putString("SubcaseFormDataModel", new Gson().toJson(model1));
            editor.commit();
            Utils.setSharedPreference(ncontext, AppConstant.FORMJSONSUBCASE, FOrmJson);
            Intent inte = new Intent(ncontext, SubcasefillformActivity.class);
            inte.putExtra("formlable", formlable);
            inte.putExtra("mdBeanModule", mdBeanModule);
            inte.putExtra("passedOrCommunity", passedOrCommunity);
            inte.putExtra("casenameHeader", casenameHeader);
            inte.putExtra("mdbeancaseid", mdbeancaseid);
            inte.putExtra("INTENT", opencaseClosedCase);
            inte.putExtra("position", position);
            ncontext.startActivity(inte);
        });

    }

    @Override
    public int getItemCount() {
        return arListFormData.size();
    }


    /**
     * Row holder. The whole item view forwards clicks to clickListener with the current adapter
     * position, and does nothing until setClickListener has supplied a listener.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView caseName, tv_name, tv_date;
        LinearLayout linLayMain;
        ImageView createcase, imageiconstatus, ivDelete;

        public Viewholder(View view) {
            super(view);
            linLayMain = view.findViewById(R.id.linLayMain);
            createcase = view.findViewById(R.id.createcase);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            imageiconstatus = view.findViewById(R.id.imageiconstatus);
            ivDelete = view.findViewById(R.id.iv_delete);
            view.setOnClickListener(this::onClick);
        }

        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Can be called after rows already exist, since onClick reads clickListener at tap time.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}
