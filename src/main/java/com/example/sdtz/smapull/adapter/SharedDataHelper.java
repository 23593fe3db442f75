/*
 * Replaces HistoryAdapter's row with one that embeds a GSY video player above the title and time.
 * Each getView call builds a new player for the item, with its cover as the thumbnail, and wires
 * the player's progress back to the shared item and to the listener set through
 * setPlayProgressListener. The listener is read at each progress tick, so it may be set or swapped
 * after rows exist.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Video.PlayProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * A row per video with its own player; the row's playback progress goes to the listener in
 * percent, with the video's id, title and column.
 */
public class SharedDataHelper extends HistoryAdapter {
    private PlayProgressListener playProgressListener;

    public SharedDataHelper(Context context, List<Dianshi> list) {
        super(context, list);
    }

    public void setPlayProgressListener(PlayProgressListener playProgressListener) {
        this.playProgressListener = playProgressListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so that the progress listener below can keep the item it was built for.
        final Dianshi video = list.get(position);
        StandardGSYVideoPlayer player = new StandardGSYVideoPlayer(context);
        player.setUp(video.getUrl(), true, video.getTitle());
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(video.getClassImage()).placeholder(R.drawable.pic).into(thumb);
        player.setThumbImageView(thumb);
        player.setPlayPosition(position);
        player.setProgressListener(new StandardGSYVideoPlayer.ProgressListener() {
            @Override
            public void onProgress(int percent) {
                // Marks the shared list item as played; this happens on every tick, even with no
                // listener set, so the mark outlives this row view.
                video.setStatus("1");
                if (playProgressListener != null) {
                    playProgressListener.onProgress(video.getId(), video.getTitle(), video.getChannel(), percent);
                }
            }
        });
        // Built with a null image so the standard picture is left out, since the cover is already
        // the player's thumbnail; the row is then turned vertical so that the player sits on top.
        LinearLayout row = row(context, video.getTitle(), null, video.getTime());
        row.setOrientation(LinearLayout.VERTICAL);
        // Index 0 puts the full-width, 200 dp player before the text column.
        row.addView(player, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 200)));
        return row;
    }
}
