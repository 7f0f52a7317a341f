/*
 * Backs a grid of downloaded videos mixed with native ad slots: Ad entries in the list become ad
 * tiles and every other entry is bound as a Video. Ad tiles span two columns and two rows, and
 * each bind fills them with the next ad from the splash screen's native ad manager. Tapping a
 * video opens PlayActivity with its name, its path and the list of videos without ads. A long
 * press or the options view opens a dialog to play, rename or delete the video, and these actions
 * change the shared Video objects and the list directly.
 */
package com.melrinix.fbdownloader.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrinix.fbdownloader.Activities.PlayActivity;
import com.melrinix.fbdownloader.Activities.SplashActivity;
import com.melrinix.fbdownloader.Models.Ad;
import com.melrinix.fbdownloader.Models.Video;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Utils.AlertDialog;
import com.melrinix.fbdownloader.Utils.OptionsDialog;
import com.melrinix.fbdownloader.Utils.RenameDialog;
import com.melrinix.fbdownloader.Utils.Utils;
import com.melrinix.fbdownloader.Utils.VideoThumbLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AD = 0;
    NativeAd nativeAd;
    Context context;
    /**
     * Holds Ad and Video objects together; it is the same list instance the caller passed in, so
     * removals made here are also visible to the caller.
     */
    private ArrayList<Object> mList;
    private VideoThumbLoader mVideoThumbLoader = new VideoThumbLoader();

    public VideosAdapter(Context context, ArrayList<Object> list) {
        this.mList = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_VIDEO ?
                new VideoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_layout, parent, false)) :
                new AdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == TYPE_AD) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // The cast assumes the RecyclerView uses SpannableGridLayoutManager; with any other
            // layout manager the params have another class and the cast throws.
            SpannableGridLayoutManager.LayoutParams lp =
                    (SpannableGridLayoutManager.LayoutParams) adHolder.itemView.getLayoutParams();

            lp.colSpan = 2;
            lp.rowSpan = 2;

            // A new ad is requested on every bind, including rebinds of a recycled ad tile; when
            // none is returned, the tile keeps whatever its views already show.
            nativeAd = SplashActivity.Companion.getNativeAdManager().nextNativeAd();
            if (nativeAd != null)
                inflateAd(nativeAd, adHolder.adView);

        } else {
            // Every entry that is not an Ad reaches this cast, so the list must contain only Ad
            // and Video objects.
            final Video video = (Video) mList.get(position);
            VideoViewHolder videoHolder = (VideoViewHolder) holder;

            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PlayActivity.class);
                    intent.putExtra("name", video.getName());
                    intent.putExtra("path", video.getAbsolutePath());
                    Bundle bundle = new Bundle();
                    // getVideosList drops the ads, so PlayActivity receives only Video entries, in
                    // list order, under the key list.
                    bundle.putSerializable("list", getVideosList());
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });

            videoHolder.duration.setText(video.getDuration());
            videoHolder.thumbnail.setTag(video.getAbsolutePath());
            mVideoThumbLoader.showThumbByAsynctack(video.getAbsolutePath(), videoHolder.thumbnail);

            videoHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time; the delete handler relies on a full
                    // rebind to keep these captured positions current.
                    showDialog(view.getContext(), video, position);
                }
            });

            videoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDialog(view.getContext(), video, position);
                    return true;
                }
            });
        }
    }

    /**
     * Builds and shows the options dialog for one video; each handler works on the same Video
     * object held in mList, so changes made here affect later play intents and later calls to
     * getVideosList.
     */
    void showDialog(final Context context, final Video video, final int position) {
        final OptionsDialog dialog = new OptionsDialog(context);
        dialog.setOnPlayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("name", video.getName());
                intent.putExtra("path", video.getAbsolutePath());
                intent.putExtra("list", getVideosList());
                context.startActivity(intent);
                dialogInterface.dismiss();
            }
        });

        dialog.setOnEditListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The options dialog is closed first, and the rename dialog is then shown on its
                // own.
                dialogInterface.dismiss();
                final RenameDialog renameDialog = new RenameDialog(context);
                renameDialog.setOnNameChangeListener(new RenameDialog.OnNameChangeListener() {
                    @Override
                    public void onNameChanged(String name) {
                        // Utils.rename receives the typed name and the current path, and its
                        // return value is stored as the Video's absolute path, so later plays and
                        // deletes use that value. The display name gets .mp4 appended, so typing
                        // clip gives clip.mp4.
                        String newName = Utils.rename(name, video.getAbsolutePath());
                        video.setAbsolutePath(newName);
                        video.setName(name + ".mp4");
                        Toast.makeText(context, "Name updated successfully!", Toast.LENGTH_SHORT).show();
                        renameDialog.dismiss();
                    }
                });
                renameDialog.show();
            }
        });

        dialog.setOnDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion asks for confirmation first; the options dialog is dismissed right
                // after the confirmation dialog is shown, so only the confirmation stays open.
                new AlertDialog.Builder(context).setTitle("Delete Video")
                        .setMessage("Are you sure you want to delete video?")
                        .onNegative("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).onPositive("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface anInterface, int i) {
                        Utils.deleteVideo(video.getAbsolutePath());
                        // With one entry left the list becomes empty, so a single removal notice
                        // is enough. Otherwise every row is rebound, so each row's handlers
                        // capture their new positions; for example, after position 2 of 5 is
                        // deleted, the item that was at 3 is rebound with position 2.
                        if (mList.size() == 1) {
                            mList.remove(position);
                            notifyItemRemoved(position);
                        } else {
                            mList.remove(position);
                            notifyDataSetChanged();
                        }

                        Toast.makeText(context, "Video Deleted!", Toast.LENGTH_SHORT).show();
                        anInterface.dismiss();
                    }
                }).build().show();
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return mList.get(position) instanceof Ad ? TYPE_AD : TYPE_VIDEO;
    }


    /**
     * Fills a recycled ad tile with one native ad's metadata and registers it for clicks; the
     * AdChoices container is emptied first so that rebinding the same tile does not stack several
     * AdChoices views.
     */
    private void inflateAd(NativeAd nativeAd, LinearLayout adView) {

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.removeAllViews();
        AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setBackgroundColor(adView.getContext().getResources()
                .getColor(R.color.mediaBackground));
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the tile's layout does not shift
        // between ads with and without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction()
                ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Builds a new list on each call that holds the Video entries of mList in order and skips the
     * ads; for [Video a, Ad, Video b] it returns [a, b].
     */
    ArrayList<Video> getVideosList() {
        ArrayList<Video> list = new ArrayList<>();
        for (Object obj : mList) {
            if (obj instanceof Video) {
                list.add((Video) obj);
            }
        }
        return list;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView duration;
        ImageView thumbnail;
        View more;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.duration);
            thumbnail = itemView.findViewById(R.id.image);
            more = itemView.findViewById(R.id.options);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adView;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_unit);
        }
    }
}
