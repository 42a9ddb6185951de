/*
 * Builds the pages of a course for CommunityCourseContentPageActivityForRead, one page per
 * ModuleSectionBean. Each bind empties the row's parent layout and re-adds the title, media and
 * description blocks at the positions the bean names. It then sets the page counter and the HTML
 * description, and adds an option list for Interactive slides and a photo block for Photo slides.
 * optionAdapter and imgPhoto are shared by all rows and reflect the latest matching bind;
 * SetCapturedImage writes the captured picture into imgPhoto. Selected options are read back from
 * the beans through GetSelectedOptionListFromContentAdapter.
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
import com.as.delta.pojo_completed.CommunityCourseContentPageActivityForRead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityCourseContentAdapterForRead extends RecyclerView.Adapter<CommunityCourseContentAdapterForRead.MyViewHolder> {
    /**
     * Loaded from the database only when the constructor finds the device offline; null otherwise.
     */
    ArrayList<HashMap<String, String>> mediaListOffline;
    SlideOptionAdapter optionAdapter;
    /**
     * Profile image of the last selfie Photo row bound, the target of SetCapturedImage.
     */
    ImageView imgPhoto;
    private List<ModuleSectionBean> albumList;
    private Context mContext;

    public CommunityCourseContentAdapterForRead(Context mContext, List<ModuleSectionBean> moviesList) {
        this.mContext = mContext;
        this.albumList = moviesList;
        // Checked only here, so going offline later does not load the saved media.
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

        // A recycled holder still carries the previous item's block order, so the blocks are
        // removed before being placed again.
        holder.linLayParent.removeAllViews();

        // Add title, media and description in their configured positions (1 to 3)
        if (album.getTitlePosition().equals("1")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (album.getMediaPosition().equals("1")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (album.getDescriptionPositon().equals("1")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }

        // At most one block fills each slot, with title winning over media and media over
        // description. A position outside 1 to 3, or a slot already taken, leaves that block out.
        // For example, media "2" and description "2" places only the media block in slot two.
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

        // Applied after placement: a GONE block stays in its slot but takes up no space.
        if (album.getShowmedia().equals("1"))
            holder.relLayTop.setVisibility(View.VISIBLE);
        else
            holder.relLayTop.setVisibility(View.GONE);

        if (album.getShowdescription().equals("1"))
            holder.linLayDescription.setVisibility(View.VISIBLE);
        else
            holder.linLayDescription.setVisibility(View.GONE);

        // One-based counter: position 2 in 7 items reads "3/7".
        holder.txtPageCount.setText((position + 1) + "/" + albumList.size());
        // A null title becomes the text "null" through the concatenation rather than throwing.
        holder.txtSectionTitle.setText(album.getSectionTitle() + "");

        // Cleared before parsing, so a blank description, the text "null", or an exception while
        // parsing all leave the field empty.
        holder.txtSectionDescription.setText("");
        try {
            if (!Utils.isStringNullOrBlank(album.getSlideDescription())
                    && !album.getSlideDescription().equals("null")) {
                Spanned spanned;
                // On N and later the flag form is used; FROM_HTML_MODE_LEGACY matches the spacing
                // of the older one-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(album.getSlideDescription(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(album.getSlideDescription());
                }
                holder.txtSectionDescription.setText(spanned);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The video container and content image are always hidden here, whatever the slide type.
        holder.relLayVideo.setVisibility(View.GONE);
        holder.imgViewContent.setVisibility(View.GONE);

        // Interactive slides hide the description. optionAdapter then refers to the latest
        // Interactive item bound; GetSelectedOptionListFromContentAdapter reads the options of the
        // item asked for, which its own option adapter writes into.
        if (album.getSlideType().equals("Interactive")) {

            // The description text view is shown again for every other slide type in the else
            // branch, since holders are reused.
            holder.txtSectionDescription.setVisibility(View.GONE);
            if (album.getSlideOptionsList().size() > 0) {
                // Appended after the positioned blocks, so the options always appear beneath them.
                holder.linLayParent.addView(holder.linLayOptions);
                holder.linLayOptions.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are set on each bind, wrapping the bean's own
                // option list.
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
            // Added after any options. For a Photo slide that is not a selfie, the block is still
            // added but hidden just below.
            holder.linLayParent.addView(holder.linLayUploadPhoto);
            holder.linLayUploadPhoto.setVisibility(View.VISIBLE);
            if (album.getIsSelfie() == 1) {
                holder.linLayParent.setVisibility(View.VISIBLE);
                // Kept so a later SetCapturedImage call fills this row's image view.
                imgPhoto = holder.imgProfile;
                holder.imgProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CommunityCourseContentPageActivityForRead) mContext).LaunchCamera(1, holder.imgProfile);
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
     * Needs a selfie Photo row to have been bound first, because imgPhoto is only assigned there.
     */
    public void SetCapturedImage(Bitmap imageBitmap) {
        imgPhoto.setImageBitmap(imageBitmap);
    }

    /**
     * Hands back the bean's own option list for that position, the same list the item's option
     * adapter was given.
     */
    public ArrayList<SlideOptionModel> GetSelectedOptionListFromContentAdapter(int position) {
        return albumList.get(position).getSlideOptionsList();
    }

    /**
     * Reads all saved media through DbHandler and logs the row count.
     */
    void GetAllSavedMedia() {
        DbHandler dbHandler = new DbHandler(mContext);
        mediaListOffline = dbHandler.GetAllMedia();
        Log.e("mediaListOffline", "" + mediaListOffline.size());
    }

    /**
     * Puts an equal gap on all four sides of every item; a space of 10 leaves 20 px between
     * neighbours.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * Resolves each child view once per inflated row so binds do not repeat the lookups.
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
