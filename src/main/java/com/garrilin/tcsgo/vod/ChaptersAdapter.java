/*
 * Binds a chapter list to rows of a list view built from the chapter item layout, showing each
 * chapter's title, description, duration and thumbnail. Row views come from the base adapter's
 * inflater and are reused when the list passes one back. The list given to the constructor is kept
 * by reference and read in place.
 */
package com.garrilin.tcsgo.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilin.tcsgo.MyBaseAdapter;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.ResizableImageView;

import java.util.ArrayList;

public class ChaptersAdapter extends MyBaseAdapter {
    ArrayList<Chapter> chapters;

    public ChaptersAdapter(Context context, ArrayList<Chapter> chapters) {
        super(context);
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int i) {
        return chapters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int hours, minutes;
        if (view == null) view = inflater.inflate(R.layout.item_chapter, null);

        Chapter chapter = chapters.get(i);
        // A null entry skips binding, so a reused view keeps the previous row's text and image.
        if (chapter != null) {
            String length = "";

            // Duration shows hours and whole minutes and drops seconds: 5400 gives 1 and 30, shown
            // as 01h:30m. A zero or negative length leaves the duration text empty.
            if (chapter.getLength() > 0) {
                hours = chapter.getLength() / 3600;
                minutes = (chapter.getLength() % 3600) / 60;
                length = String.format("%02dh:%02dm", hours, minutes, 0);
            }

            ((TextView) view.findViewById(R.id.tvTitle)).setText(chapter.getTitle());
            ((TextView) view.findViewById(R.id.tvDescription)).setText(chapter.getDescription());
            ((TextView) view.findViewById(R.id.tvDuration)).setText(length);


            Glide.with(context)
                    .load(chapter.getThumb())
                    .into((ResizableImageView) view.findViewById(R.id.ivThumb));

        }

        return view;
    }
}
