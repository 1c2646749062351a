package com.elvania.MyVideoInputGallery;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvania.audioeditor.R;
import com.elvania.audioeditor.VideoToMp3Activity;

import java.util.ArrayList;

/**
 * The video gallery MainActivity's video-to-MP3 tile opens: every video of the device in a grid of
 * three. The search bar leads to SearchVideoActivity, where a video is picked; once it has started
 * the converter (RESULT_OK) this screen closes too. VideoAdapter sets no click, so a video tapped
 * in the grid is picked here, by SearchVideoAdapter's rule.
 */
public class BucketActivity extends AppCompatActivity {

    private static final int SEARCH_VIDEO_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);

        final ArrayList<VideoModel> videos = VideoModel.getVideos(this);
        final RecyclerView videoList = (RecyclerView) findViewById(R.id.bucket_video_list);
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoList.setAdapter(new VideoAdapter(videos, this));
        videoList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(videos.get(videoList.getChildAdapterPosition(v)));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        findViewById(R.id.bucket_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BucketActivity.this, SearchVideoActivity.class), SEARCH_VIDEO_REQUEST);
            }
        });
    }

    /** A video of a second or more opens the converter and closes the gallery; a shorter one gets the info dialog. */
    private void pick(VideoModel video) {
        long duration = 0;
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(video.getPath());
            duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        }
        if (duration >= 1000) {
            startActivity(new Intent(this, VideoToMp3Activity.class).putExtra("videouri", video.getPath()));
            finish();
        } else {
            new AlertDialog.Builder(this).setTitle("Info").setMessage("Video should be more than 1 second.")
                    .setCancelable(false).setPositiveButton("Ok", null).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_VIDEO_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
