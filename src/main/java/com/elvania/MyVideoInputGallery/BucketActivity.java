/*
 * Shows a three-column grid of the device's videos and a search bar that opens the search screen
 * for a result. The list is read from MediaStore once, in onCreate, so videos added while this
 * screen is open show only when it is created again. The screen closes itself only after the
 * search screen reports RESULT_OK; backing out of the search leaves the grid open.
 */
package com.elvania.MyVideoInputGallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvania.audioeditor.R;

/**
 * The video gallery MainActivity's video-to-MP3 tile opens: every video of the device in a grid of
 * three. The search bar leads to SearchVideoActivity, where a video is picked; once it has started
 * the converter (RESULT_OK) this screen closes too.
 */
public class BucketActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult, so a result from any other request is ignored.
     */
    private static final int SEARCH_VIDEO_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);

        RecyclerView videoList = (RecyclerView) findViewById(R.id.bucket_video_list);
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoList.setAdapter(new VideoAdapter(VideoModel.getVideos(this), this));

        findViewById(R.id.bucket_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BucketActivity.this, SearchVideoActivity.class), SEARCH_VIDEO_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold: a cancelled search returns another result code and keeps this
        // screen.
        if (requestCode == SEARCH_VIDEO_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
