/*
 * Holds one program from a channel's guide as parsed from the guide reply. It carries the text for
 * its cell and details panel, its place and length on the grid, its category label and color, and
 * the content id that identifies it on tap. Grid builds one per entry in a channel's contents and
 * reads it through the getters.
 */
package com.garrilin.tcsgo.guide;

public class GridItem {
    private String channelName;
    private String contentDescription;
    private String programId;
    private String startTimeString;
    private int dayOfWeek;
    /**
     * Grid reads startTime and duration as minutes, with startTime counted from midnight: 540 is
     * 9:00 and, with duration 40, the cell ends at 9:40.
     */
    private int startTime;
    private int duration;
    private String categoria;
    /**
     * Passed to Color.parseColor for the category background, so it must be a color string that
     * method accepts.
     */
    private String colorCategoria;
    private String channelContentId;
    /**
     * Grid shows a program's details only when this is neither null nor empty.
     */
    private String contentThumb;
    /**
     * The tag on the program's cell, and the key matched, ignoring case, when that cell is tapped.
     */
    private String contentId;

    /**
     * Argument order differs from field order: the seventh argument becomes startTimeString, where
     * Grid passes program_interval, and contentId comes before contentThumb.
     */
    public GridItem(String channelContentId, String channelName, String contentDescription, String programId, int dayOfWeek, int startTime, String startTimeString, int duration, String categoria, String colorCategoria, String contentId, String contentThumb) {
        this.channelContentId = channelContentId;
        this.channelName = channelName;
        this.contentDescription = contentDescription;
        this.programId = programId;
        this.dayOfWeek = dayOfWeek;
        this.startTime = startTime;
        this.startTimeString = startTimeString;
        this.duration = duration;
        this.categoria = categoria;
        this.colorCategoria = colorCategoria;
        this.contentId = contentId;
        this.contentThumb = contentThumb;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getColorCategoria() {
        return colorCategoria;
    }

    public void setColorCategoria(String colorCategoria) {
        this.colorCategoria = colorCategoria;
    }

    public String getContentThumb() {
        return contentThumb;
    }

    public void setContentThumb(String contentThumb) {
        this.contentThumb = contentThumb;
    }

    public String getChannelContentId() {
        return channelContentId;
    }

    public void setChannelContentId(String channelContentId) {
        this.channelContentId = channelContentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
