/*
 * Turns each VoteOption in the list into a row showing its title, description and a Glide-loaded
 * thumbnail. Count and items are read from the stored list reference at each call, so the rows
 * follow whatever that list holds when the ListView asks.
 */
package com.garrilin.tcsgo.polls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilin.tcsgo.MyBaseAdapter;
import com.garrilin.tcsgo.R;
import com.garrilin.tcsgo.ResizableImageView;

import java.util.ArrayList;

/**
 * ListView adapter over the poll's option list. It keeps the list it is given, so Poll fills that
 * list and then notifies the adapter.
 */
public class PollAdapter extends MyBaseAdapter {
    ArrayList<VoteOption> options;

    public PollAdapter(Context context, ArrayList<VoteOption> options) {
        super(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is; only when none is offered is item_poll_option
        // inflated, without a parent.
        if (view == null) view = inflater.inflate(R.layout.item_poll_option, null);

        VoteOption option = options.get(i);
        // For a null entry the row is returned untouched, keeping whatever texts and image it held
        // before.
        if (option != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(option.getPoll_option_title());
            ((TextView) view.findViewById(R.id.tvDescription)).setText(option.getPoll_option_description());

            // The thumbnail loads asynchronously with the adapter's context, into the row's
            // ResizableImageView.
            Glide.with(context)
                    .load(option.getPoll_option_thumb())
                    .into((ResizableImageView) view.findViewById(R.id.ivThumb));
        }

        return view;
    }
}
