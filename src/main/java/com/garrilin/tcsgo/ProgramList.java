/*
 * Shows a horizontal, scrolling row of Content items. init inflates program_list_layout into this
 * view and finds the RecyclerView with id list. It gives that view a horizontal
 * LinearLayoutManager and a RecyclerViewAdapter built over the items field. onLayout spreads every
 * child over the full area, and onDraw fills the area with magenta.
 */
package com.garrilin.tcsgo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.tcsgo.main.Content;

import java.util.ArrayList;

public class ProgramList extends LinearLayout
{
    RecyclerViewAdapter adapter;
    private ArrayList<Content> items;
    private TextView title;
    private RecyclerView recyclerView;

    public ProgramList(Context context, ArrayList<Content> items) {
        super(context);
        // items must be stored before init runs, because init hands this field to the new adapter;
        // the two attribute-based constructors reach init without setting it.
        this.items = items;
        init();
    }

    public ProgramList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgramList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is given this view's whole area, in its own coordinates, so children overlap
        // rather than being stacked as a LinearLayout would stack them.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    private void init()
    {
        inflate(getContext(), R.layout.program_list_layout, this);
        // HORIZONTAL with reverseLayout false lays the items out left to right in one scrolling
        // row.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        adapter = new RecyclerViewAdapter(getContext(), items);

        recyclerView.setAdapter(adapter);
        Log.d("TEST", Long.toString(recyclerView.getId()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint and Rect are made on every draw. The rect spans from (0,0) to the current
        // width and height, so the magenta fill covers the whole view before the children are
        // drawn over it.
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.MAGENTA);

        Rect rect = new Rect();
        rect.left = 0;
        rect.right = getWidth();
        rect.top = 0;
        rect.bottom = getHeight();
        canvas.drawRect(rect, background);

    }
}
