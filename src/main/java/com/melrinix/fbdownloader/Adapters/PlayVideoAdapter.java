/*
 * Shows a list of videos in a RecyclerView, where each row shows a video's duration and a
 * thumbnail loaded from its file path. Tapping a row passes that Video to the hosting context
 * through OnPlayListener, so the context given to the constructor must implement that interface.
 * There is only one row type, and the per-row options view is hidden in this adapter.
 */
package com.melrinix.fbdownloader.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinix.fbdownloader.Activities.OnPlayListener;
import com.melrinix.fbdownloader.Models.Video;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Utils.VideoThumbLoader;

import java.util.ArrayList;

public class PlayVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 1;
    OnPlayListener onPlayListener;
    Context context;
    private ArrayList<Video> mList;
    private VideoThumbLoader mVideoThumbLoader = new VideoThumbLoader();

    public PlayVideoAdapter(Context context, ArrayList<Video> list) {
        this.mList = list;
        this.context = context;
        // The cast runs at construction, so a context that does not implement OnPlayListener fails
        // with ClassCastException here rather than on the first tap.
        onPlayListener = (OnPlayListener) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType always returns TYPE_VIDEO, so the null branch is never reached with this
        // adapter's own view types.
        return viewType == TYPE_VIDEO ?
                new VideoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_layout, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final Video video = mList.get(position);
        VideoViewHolder videoHolder = (VideoViewHolder) holder;

        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayListener.onPlay(video);
            }
        });

        videoHolder.duration.setText(video.getDuration());
        // The tag is set to the file path before the loader runs, so the view records which file
        // it was last bound to, even after it has been recycled.
        videoHolder.thumbnail.setTag(video.getAbsolutePath());
        mVideoThumbLoader.showThumbByAsynctack(video.getAbsolutePath(), videoHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_VIDEO;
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
            more.setVisibility(View.GONE);
        }
    }

}
