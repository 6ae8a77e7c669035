package com.garrilin.tcsgo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilin.tcsgo.vod.Chapter;

/**
 * The player used when the "playerType" preference is not 0: plays the chapter's path in the
 * platform's own video view.
 */
public class VideoPlayerActivity extends AppCompatActivity
{
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Chapter chapter = (Chapter) getIntent().getSerializableExtra("Chapter");
        setTitle(chapter.getTitle());

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(chapter.getPath()));
        videoView.start();
    }
}
