package com.garrilin.tcsgo.main;

import java.util.ArrayList;

/**
 * A row of the home list: a title over the contents of that category.
 */
public class ProgramCategoryItem implements Comparable<ProgramCategoryItem> {

    private String title;
    private ArrayList<Content> canales;

    public ProgramCategoryItem(String title, ArrayList<Content> canales) {
        this.title = title;
        this.canales = canales;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Content> getCanales() {
        return canales;
    }

    @Override
    public int compareTo(ProgramCategoryItem o) {
        return title.compareTo(o.title);
    }
}
