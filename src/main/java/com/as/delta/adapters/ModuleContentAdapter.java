/*
 * Renders each module slide as one page whose title, media and description blocks are placed in an
 * order read from the slide bean. Interactive slides add a nested list of options, and Photo
 * slides may add a selfie picker that asks the hosting ModuleContentPagesActivity to open the
 * camera. The image view of the last selfie slide bound is kept in a field, so a later
 * SetCapturedImage call puts the captured bitmap into that view. Selections on interactive slides
 * are read back from the bean's option list by position.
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
import com.as.delta.pojo.ModuleContentPagesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleContentAdapter extends RecyclerView.Adapter<ModuleContentAdapter.MyViewHolder> {
    private Context mContext;
    private List<ModuleSectionBean> albumList;
    /**
     * Media rows read from the local database, filled only when the constructor runs without a
     * connection and otherwise left null.
     */
    ArrayList<HashMap<String, String>> mediaListOffline;
    /**
     * Profile image of the selfie slide bound most recently, and the view SetCapturedImage writes
     * into.
     */
    ImageView imgPhoto;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtPageCount;
        TextView txtSectionTitle;
        TextView txtSectionDescription;
        ImageView imgViewContent;
        RelativeLayout relLayVideo;
        LinearLayout linLayPlayVideo;
        ImageView imgProfile, imgVideo;
        MyWebView webViewContent;
        RecyclerView recViewOtions;
        LinearLayout linLayOptions;

        RelativeLayout relLayTop;

        LinearLayout linLayTitle;
        LinearLayout linLayDescription,linLayParent,linLayUploadPhoto;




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

            relLayTop = view.findViewById(R.id.relLayTop);

            linLayTitle = view.findViewById(R.id.linLayTitle);
            linLayDescription = view.findViewById(R.id.linLayDescription);
            linLayParent = view.findViewById(R.id.linLayParent);
            linLayUploadPhoto = view.findViewById(R.id.linLayUploadPhoto);

        }
    }

    /**
     * Replaced with a new adapter on each bind of an interactive slide, so it refers to the last
     * one bound.
     */
    SlideOptionAdapter optionAdapter;
    public ModuleContentAdapter(Context mContext, List<ModuleSectionBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        Log.e("ModuleContentAdapter","ModuleContentAdapter");
        // Offline media is loaded once, at construction, only when there is no connection.
        if (!Utils.isConnectingToInternet(mContext)) {
            GetAllSavedMedia();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_content, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ModuleSectionBean moduleSectionBean = albumList.get(position);
        //SHOW SLIDE CONTENT OF ALL SECTIONS

        holder.linLayParent.removeAllViews();

        // The blocks were all detached just above so the same child views can be added again in a
        // new order, since ViewGroup.addView throws if a view still has a parent. Each of the
        // three slots takes the first of title, media or description whose position string matches
        // it, checked in that order, and all three strings must be non-null. For title "2", media
        // "1" and description "3", the page reads media, title, description. If title and media
        // both say "1", only the title is placed and the media block is left out.
        if (moduleSectionBean.getTitlePosition().equals("1")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (moduleSectionBean.getMediaPosition().equals("1")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (moduleSectionBean.getDescriptionPositon().equals("1")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }

        if (moduleSectionBean.getTitlePosition().equals("2")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (moduleSectionBean.getMediaPosition().equals("2")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (moduleSectionBean.getDescriptionPositon().equals("2")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }

        if (moduleSectionBean.getTitlePosition().equals("3")) {
            holder.linLayParent.addView(holder.linLayTitle);
        } else if (moduleSectionBean.getMediaPosition().equals("3")) {
            holder.linLayParent.addView(holder.relLayTop);
        } else if (moduleSectionBean.getDescriptionPositon().equals("3")) {
            holder.linLayParent.addView(holder.linLayDescription);
        }


        // Both branches set visibility because the holder may be recycled from a slide with other
        // settings, and "1" shows the block while any other value hides it.
        if (moduleSectionBean.getShowmedia().equals("1")) {
            holder.relLayTop.setVisibility(View.VISIBLE);
        }
        else {
            holder.relLayTop.setVisibility(View.GONE);
        }

        if (moduleSectionBean.getShowdescription().equals("1")) {
            holder.linLayDescription.setVisibility(View.VISIBLE);
        }
        else {
            holder.linLayDescription.setVisibility(View.GONE);
        }


        // The page counter is one-based, so position 2 of ten slides shows "3/10".
        holder.txtPageCount.setText((position + 1) + "/" + albumList.size());
        holder.txtSectionTitle.setText("" + moduleSectionBean.getSectionTitle());


        try {
            // Both a blank value and the literal text "null" count as no description.
            if (!Utils.isStringNullOrBlank(moduleSectionBean.getSlideDescription()) && !moduleSectionBean.getSlideDescription().equals("null")) {
                Spanned spanned;
                // FROM_HTML_MODE_LEGACY exists from API 24 on, and older versions use the
                // one-argument form, which has the legacy behavior.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(moduleSectionBean.getSlideDescription(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(moduleSectionBean.getSlideDescription());
                }

                holder.txtSectionDescription.setText(spanned);
            } else {
                holder.txtSectionDescription.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Video and image blocks are hidden on every bind, and the description is reset to
        // visible, then hidden again below only for interactive slides.
        holder.relLayVideo.setVisibility(View.GONE);
       holder.imgViewContent.setVisibility(View.GONE);

        holder.txtSectionDescription.setVisibility(View.VISIBLE);
        if (moduleSectionBean.getSlideType().equals("Interactive")) {
            holder.txtSectionDescription.setVisibility(View.GONE);

            // The option list must be non-null, and an empty list adds no options block, so the
            // page keeps only its slotted blocks.
            if (moduleSectionBean.getSlideOptionsList().size() > 0) {
                // Options are appended after the three slotted blocks, so on an interactive page
                // they come last.
                holder.linLayParent.addView(holder.linLayOptions);
                holder.linLayOptions.setVisibility(View.VISIBLE);

                // The nested adapter gets the bean's own list, the same one
                // GetSelectedOptionListFromContentAdapter later returns.
                optionAdapter = new SlideOptionAdapter(mContext, moduleSectionBean.getSlideOptionsList());
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                holder.recViewOtions.setLayoutManager(mLayoutManager);
                holder.recViewOtions.setItemAnimator(new DefaultItemAnimator());
                holder.recViewOtions.setAdapter(optionAdapter);
                // Tells the nested list that its own size does not change when its items change,
                // so it can skip relayout on item updates.
                holder.recViewOtions.setHasFixedSize(true);
            }
        }



        // Photo slides append the upload block after the slotted blocks, and without the selfie
        // flag the block is added but hidden.
        if (moduleSectionBean.getSlideType().equals("Photo")) {
            holder.linLayParent.addView(holder.linLayUploadPhoto);
            holder.linLayUploadPhoto.setVisibility(View.VISIBLE);

            if (moduleSectionBean.getIsSelfie() == 1){
                holder.linLayParent.setVisibility(View.VISIBLE);
                // Stored so that the camera result, passed later to SetCapturedImage, lands in
                // this slide's image.
                imgPhoto = holder.imgProfile;
                // mContext must be a ModuleContentPagesActivity here, or the cast throws a
                // ClassCastException on click, and the 1 and the image view are passed to
                // LaunchCamera unchanged.
                holder.imgProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ModuleContentPagesActivity) mContext).LaunchCamera(1,holder.imgProfile);

                    }
                });

            }
            else {
                holder.linLayUploadPhoto.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the selections of the slide at position, the options its option adapter writes into.
     */
    public ArrayList<SlideOptionModel> GetSelectedOptionListFromContentAdapter(int position) {
        return albumList.get(position).getSlideOptionsList();
    }
    /**
     * Sets the bitmap on the last recorded selfie view, and does nothing when no selfie slide has
     * been bound yet.
     */
    public void SetCapturedImage(Bitmap bitmapImage) {
        if(imgPhoto !=null){
            imgPhoto.setImageBitmap(bitmapImage);
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Runs the database read on the calling thread and logs how many media rows it found.
     */
    void GetAllSavedMedia() {
        mediaListOffline = new DbHandler(mContext).GetAllMedia();
        Log.e("mediaListOffline", "" + mediaListOffline.size());
    }

    /**
     * Pads every side of each item by the same amount, so two neighbouring items end up twice
     * space apart, which for a space of 8 gives 16 pixels between them.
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
}
