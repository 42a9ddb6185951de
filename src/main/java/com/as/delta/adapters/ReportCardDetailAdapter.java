/*
 * Binds a list of EngagementDetail records to reportcard_detail_row rows in a RecyclerView,
 * showing name, mobile, a formatted date and the status of each module. onBindViewHolder reads
 * string flags from each record: "1" marks a module as enabled, and "True" or "False" give its
 * status. These flags drive one tick image per module and an incomplete-module label. When an
 * admin status is present, an admin panel replaces the status icons and decides which validity
 * text shows. The context is used only for date formatting, and the list is read by position and
 * never changed.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.EngagementDetail;

import java.util.List;

public class ReportCardDetailAdapter extends RecyclerView.Adapter<ReportCardDetailAdapter.MyViewHolder> {


    private Context mContext;
    private List<EngagementDetail> albumList;

    /**
     * Holds the row's views, looked up once per inflated row. Binding sets every visibility in
     * both branches because a reused holder keeps whatever state the row it showed before left
     * behind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtMobile, txtIncompleteModule, txtValidEng, txtInValidEng, txtDate;
        ImageView imgPostTestSelfie, imgPreTestSelfie, imgPostTest, imgPreTest, imgCourse;
        LinearLayout linLayStatusIcons, linLayAdmin;

        public MyViewHolder(View view) {

            super(view);

            imgPostTestSelfie = view.findViewById(R.id.imgPostTestSelfie);
            imgPreTestSelfie = view.findViewById(R.id.imgPreTestSelfie);
            imgPostTest = view.findViewById(R.id.imgPostTest);
            imgPreTest = view.findViewById(R.id.imgPreTest);
            imgCourse = view.findViewById(R.id.imgCourse);

            txtName = view.findViewById(R.id.txtName);
            txtDate = view.findViewById(R.id.txtDate);
            txtMobile = view.findViewById(R.id.txtMobile);
            txtIncompleteModule = view.findViewById(R.id.txtIncompleteModule);
            linLayStatusIcons = view.findViewById(R.id.linLayStatusIcons);
            txtValidEng = view.findViewById(R.id.txtValidEng);
            txtInValidEng = view.findViewById(R.id.txtInValidEng);
            linLayAdmin = view.findViewById(R.id.linLayAdmin);
        }
    }


    public ReportCardDetailAdapter(Context mContext, List<EngagementDetail> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reportcard_detail_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EngagementDetail album = albumList.get(position);
        holder.txtName.setText(album.getFirstName());
        holder.txtMobile.setText(album.getMobile());

        // The date is set only when it is neither blank nor the literal text "null"; otherwise the
        // date view is cleared.
        if (!Utils.isStringNullOrBlank(album.getDate()) && !album.getDate().equals("null")) {
            holder.txtDate.setText(Utils.DateConvertForEngagementDetailNew(album.getDate(), mContext));
        } else {
            holder.txtDate.setText("");
        }

        // set to false as soon as an enabled module is still pending
        boolean allModulesComplete = true;

        // A module counts against completion only when it is enabled and its status is exactly
        // "False". For example, pre-test enabled "1" with status "False" makes the label appear,
        // while enabled "0" with status "False", or enabled "1" with any other status, leaves it
        // hidden.
        if (album.getIsPreTestEnabled().equals("1") && album.getPreTestStatus().equals("False")) {
            allModulesComplete = false;
        }
        if (album.getIsPostTestEnabled().equals("1") && album.getPostTestStatus().equals("False")) {
            allModulesComplete = false;
        }
        if (album.getIsPreTestSelfiEnabled().equals("1") && album.getPreSelfieStatus().equals("False")) {
            allModulesComplete = false;
        }
        if (album.getIsPostTestSelfiEnabled().equals("1") && album.getPostSelfieStatus().equals("False")) {
            allModulesComplete = false;
        }
        if (album.getIsCourseTestEnabled().equals("1") && album.getCourseStatus().equals("False")) {
            allModulesComplete = false;
        }


        // Tick images follow the status alone, whatever the enabled flag says: only the exact text
        // "True" shows one, and any other value hides it.
        if (album.getCourseStatus().equals("True")) {
            holder.imgCourse.setVisibility(View.VISIBLE);
        } else {
            holder.imgCourse.setVisibility(View.GONE);
        }
        if (album.getPreTestStatus().equals("True")) {
            holder.imgPreTest.setVisibility(View.VISIBLE);
        } else {
            holder.imgPreTest.setVisibility(View.GONE);
        }
        if (album.getPostTestStatus().equals("True")) {
            holder.imgPostTest.setVisibility(View.VISIBLE);
        } else {
            holder.imgPostTest.setVisibility(View.GONE);
        }
        if (album.getPostSelfieStatus().equals("True")) {
            holder.imgPostTestSelfie.setVisibility(View.VISIBLE);
        } else {
            holder.imgPostTestSelfie.setVisibility(View.GONE);
        }
        if (album.getPreSelfieStatus().equals("True")) {
            holder.imgPreTestSelfie.setVisibility(View.VISIBLE);
        } else {
            holder.imgPreTestSelfie.setVisibility(View.GONE);
        }

        // allModulesComplete is false when at least one enabled module is still "False", and
        // only then is the label shown.
        if (!allModulesComplete) {
            holder.txtIncompleteModule.setVisibility(View.VISIBLE);
        } else {
            holder.txtIncompleteModule.setVisibility(View.GONE);
        }

        // This admin block runs after the incomplete label was set so that it can override it. A
        // non-blank admin status other than "null" hides both the label and the status icons, even
        // when modules are incomplete.
        if (!Utils.isStringNullOrBlank(album.getChangeStatusByAdmin())) {
            if (!album.getChangeStatusByAdmin().equals("null")) {
                holder.linLayStatusIcons.setVisibility(View.GONE);
                holder.linLayAdmin.setVisibility(View.VISIBLE);
                // Only "ValidByAdmin" shows the valid text; every other admin value that reaches
                // here shows the invalid text.
                if (album.getChangeStatusByAdmin().equals("ValidByAdmin")) {
                    holder.txtValidEng.setVisibility(View.VISIBLE);
                    holder.txtInValidEng.setVisibility(View.GONE);
                } else {
                    holder.txtValidEng.setVisibility(View.GONE);
                    holder.txtInValidEng.setVisibility(View.VISIBLE);
                }
                holder.txtIncompleteModule.setVisibility(View.GONE);
            } else {
                // The literal text "null" is treated like a missing admin status, so the status
                // icons come back and the admin panel is hidden.
                holder.linLayAdmin.setVisibility(View.GONE);
                holder.linLayStatusIcons.setVisibility(View.VISIBLE);
            }
        } else {
            holder.linLayAdmin.setVisibility(View.GONE);
            holder.linLayStatusIcons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so changes to the list appear only after
        // the owner notifies the adapter.
        return albumList.size();
    }
}
