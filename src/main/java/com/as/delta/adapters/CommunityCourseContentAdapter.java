/*
 * Builds one page per ModuleSectionBean for the paged course screen in
 * CommunityCourseContentPageActivity. Each bind clears the row's parent layout and re-adds the
 * title, media and description blocks in the order the bean sets. It then fills the page counter
 * and the HTML description, and appends an option list for Interactive slides and a photo block
 * for Photo slides. optionAdapter and imgPhoto are shared by all rows and keep whatever the latest
 * matching bind left in them; SetCapturedImage draws into imgPhoto.
 * GetSelectedOptionListFromContentAdapter reads answers straight from the bean list.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.MyWebView;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.SlideOptionModel;
import com.as.delta.pojo_completed.CommunityCourseContentPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityCourseContentAdapter extends RecyclerView.Adapter<CommunityCourseContentAdapter.MyViewHolder> {
    /**
     * Filled from the local database only when the constructor finds no connection; it stays null
     * when the device is online.
     */
    ArrayList<HashMap<String, String>> mediaListOffline;
    SlideOptionAdapter optionAdapter;
    /**
     * Profile image of the most recently bound selfie Photo row; SetCapturedImage draws into it.
     */
    ImageView imgPhoto;
    private List<ModuleSectionBean> albumList;
    private Context mContext;

    public CommunityCourseContentAdapter(Context mContext, List<ModuleSectionBean> moviesList) {
        this.mContext = mContext;
        this.albumList = moviesList;
        // Connectivity is checked once, at construction, so the offline media list is not reloaded
        // if the connection changes later.
        if (!Utils.isConnectingToInternet(mContext))
            GetAllSavedMedia();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_content, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModuleSectionBean album = albumList.get(position);
        // Holders are recycled, so the blocks placed for a previous item are removed before this
        // item's order is applied.
        holder.linLayParent.removeAllViews();
        // Add title, media and description in their configured positions (1 to 3)
        if (album.getTitlePosition().equals("1")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (album.getMediaPosition().equals("1")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (album.getDescriptionPositon().equals("1")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }
        // Each slot takes at most one block, checked in the order title, media, description. A
        // block whose position is not 1, 2 or 3, or that loses a shared slot, is never added. For
        // example, title "1", media "1" and description "2" yields the title, then the
        // description, and no media block.
        if (album.getTitlePosition().equals("2")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (album.getMediaPosition().equals("2")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (album.getDescriptionPositon().equals("2")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }
        if (album.getTitlePosition().equals("3")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (album.getMediaPosition().equals("3")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (album.getDescriptionPositon().equals("3")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }
        // Visibility is set after the blocks are placed, so a hidden block keeps its slot but
        // takes no space.
        if (album.getShowmedia().equals("1"))
            holder.relLayTop.setVisibility(View.VISIBLE);
        else
            holder.relLayTop.setVisibility(View.GONE);
        if (album.getShowdescription().equals("1"))
            holder.linLayDescription.setVisibility(View.VISIBLE);
        else
            holder.linLayDescription.setVisibility(View.GONE);

        // One-based page counter: position 0 in a list of 5 shows "1/5".
        holder.txtPageCount.setText((position + 1) + "/" + albumList.size());
        // Concatenating with "" makes a null title show as the text "null" instead of throwing.
        holder.txtSectionTitle.setText(album.getSectionTitle() + "");

        try {
            // The literal text "null" is treated the same as a blank description.
            if (!Utils.isStringNullOrBlank(album.getSlideDescription())
                    && !album.getSlideDescription().equals("null")) {
                Spanned spanned;
                // From Android N the call takes a flag; FROM_HTML_MODE_LEGACY keeps the block
                // spacing of the one-argument call used below N.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(album.getSlideDescription(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(album.getSlideDescription());
                }
                System.out.println("descr " + position + ":" + album.getSlideDescription());
                holder.txtSectionDescription.setText(spanned);
            } else {
                // Cleared explicitly so a recycled holder does not keep the previous item's
                // description.
                holder.txtSectionDescription.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The video container and content image are hidden on every bind, and nothing later in
        // this method shows them again.
        holder.relLayVideo.setVisibility(View.GONE);
        holder.imgViewContent.setVisibility(View.GONE);

        // This field holds the adapter of the most recently bound Interactive item with options.
        // GetSelectedOptionListFromContentAdapter reads the options of the item asked for instead,
        // which its own option adapter writes into.
        if (album.getSlideType().equals("Interactive")) {
            // Interactive slides show their options in place of the description text.
            holder.txtSectionDescription.setVisibility(View.GONE);
            if (album.getSlideOptionsList().size() > 0) {
                // The options block is added after the three positioned blocks, so it sits below
                // them.
                holder.linLayParent.addView(holder.linLayOptions);
                holder.linLayOptions.setVisibility(View.VISIBLE);

                // Each bind attaches a new option adapter and layout manager that wrap this item's
                // own option list.
                optionAdapter = new SlideOptionAdapter(mContext, album.getSlideOptionsList());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                holder.recViewOtions.setLayoutManager(mLayoutManager);
                holder.recViewOtions.setItemAnimator(new DefaultItemAnimator());
                holder.recViewOtions.setAdapter(optionAdapter);
                holder.recViewOtions.setHasFixedSize(true);
            }
        } else {
            holder.txtSectionDescription.setVisibility(View.VISIBLE);
        }

        if (album.getSlideType().equals("Photo")) {
            // The photo block is added last, after any options. For a non-selfie photo it is still
            // added but set to GONE below.
            holder.linLayParent.addView(holder.linLayUploadPhoto);
            holder.linLayUploadPhoto.setVisibility(View.VISIBLE);
            if (album.getIsSelfie() == 1) {
                holder.linLayParent.setVisibility(View.VISIBLE);
                // Remembered so that a picture delivered later through SetCapturedImage lands in
                // this row's image.
                imgPhoto = holder.imgProfile;
                holder.imgProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CommunityCourseContentPageActivity) mContext).LaunchCamera(1, holder.imgProfile);
                    }
                });
            } else {
                holder.linLayUploadPhoto.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Draws into the last selfie row bound. imgPhoto is null until such a row has been bound, so
     * this must only be called after that.
     */
    public void SetCapturedImage(Bitmap imageBitmap) {
        imgPhoto.setImageBitmap(imageBitmap);
    }

    /**
     * Returns the list held by the bean at that position, which is the same list handed to that
     * item's option adapter when it was bound.
     */
    public ArrayList<SlideOptionModel> GetSelectedOptionListFromContentAdapter(int position) {
        return albumList.get(position).getSlideOptionsList();
    }

    /**
     * Loads every saved media row into mediaListOffline and logs how many were found.
     */
    void GetAllSavedMedia() {
        DbHandler dbHandler = new DbHandler(mContext);
        mediaListOffline = dbHandler.GetAllMedia();
        Log.e("mediaListOffline", "" + mediaListOffline.size());
    }

    /**
     * Gives every item the same offset on all four sides; with space 8, two neighbouring items end
     * up 16 px apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * Looks up each child view once per inflated row so that binds reuse the references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtPageCount, txtSectionTitle, txtSectionDescription;
        ImageView imgViewContent, imgProfile, imgVideo;
        RelativeLayout relLayVideo, relLayTop;
        LinearLayout linLayPlayVideo, linLayOptions, linLayTitle, linLayDescription, linLayParent, linLayUploadPhoto;
        MyWebView webViewContent;
        RecyclerView recViewOtions;

        public MyViewHolder(View view) {
            super(view);
            txtPageCount = (TextView) view.findViewById(R.id.txtPageCount);
            txtSectionTitle = (TextView) view.findViewById(R.id.txtSectionTitle);
            txtSectionDescription = (TextView) view.findViewById(R.id.txtSectionDescription);
            imgViewContent = (ImageView) view.findViewById(R.id.imgViewContent);
            relLayVideo = (RelativeLayout) view.findViewById(R.id.relLayVideo);
            linLayPlayVideo = (LinearLayout) view.findViewById(R.id.linLayPlayVideo);
            imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
            imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
            webViewContent = (MyWebView) view.findViewById(R.id.webViewContent);
            recViewOtions = (RecyclerView) view.findViewById(R.id.recViewOtions);
            linLayOptions = (LinearLayout) view.findViewById(R.id.linLayOptions);
            relLayTop = (RelativeLayout) view.findViewById(R.id.relLayTop);
            linLayTitle = (LinearLayout) view.findViewById(R.id.linLayTitle);
            linLayDescription = (LinearLayout) view.findViewById(R.id.linLayDescription);
            linLayParent = (LinearLayout) view.findViewById(R.id.linLayParent);
            linLayUploadPhoto = (LinearLayout) view.findViewById(R.id.linLayUploadPhoto);
        }
    }
}
