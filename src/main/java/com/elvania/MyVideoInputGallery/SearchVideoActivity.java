/*
 * Loads every MediaStore video once into SearchVideoAdapter, shows it as a three-column grid and
 * narrows it by title as the search box changes. This activity keeps no list and no selection of
 * its own. Starting the converter and finishing with RESULT_OK both happen in the adapter, and
 * BucketActivity waits for that result.
 */
package com.elvania.MyVideoInputGallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elvania.audioeditor.R;

/**
 * Every video of the device, filtered by title as the user types. Tapping a video of a second or
 * more opens VideoToMp3Activity and closes this screen with RESULT_OK (SearchVideoAdapter does
 * both).
 */
public class SearchVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        // Final so the TextWatcher below can reach it.
        final SearchVideoAdapter adapter = new SearchVideoAdapter(VideoModel.getVideos(this), this);
        RecyclerView videoList = (RecyclerView) findViewById(R.id.search_video_list);
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoList.setAdapter(adapter);

        EditText searchInput = (EditText) findViewById(R.id.search_video_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit with the whole current text, not only the changed part. An
                // emptied box passes an empty string.
                adapter.getFilter().filter(s.toString());
            }
        });
    }
}
