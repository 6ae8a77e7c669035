/*
 * Holds one poll option as parsed in Poll.getData: the poll id, option id, title, description,
 * thumbnail and video strings, and a status number. It is a plain mutable holder with a getter and
 * a setter for each field and no checks on any value. Poll reads the option id to send a vote and
 * the title to fill the confirm dialog's message.
 */
package com.garrilin.tcsgo.polls;

public class VoteOption {
    private int poll_id, poll_option_id, poll_option_status;
    private String poll_option_title, poll_option_description, poll_option_thumb, poll_option_video;

    /**
     * The status comes last, after the four strings, rather than next to the other ints. Callers
     * must keep this order because every string argument has the same type and a swap would
     * compile silently.
     */
    public VoteOption(int poll_id, int poll_option_id, String poll_option_title, String poll_option_description, String poll_option_thumb, String poll_option_video, int poll_option_status) {
        this.poll_id = poll_id;
        this.poll_option_id = poll_option_id;
        this.poll_option_title = poll_option_title;
        this.poll_option_description = poll_option_description;
        this.poll_option_thumb = poll_option_thumb;
        this.poll_option_video = poll_option_video;
        this.poll_option_status = poll_option_status;
    }

    public int getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(int poll_id) {
        this.poll_id = poll_id;
    }

    /**
     * Poll's fwdSendVote treats 0 as no usable option and sends no vote for it.
     */
    public int getPoll_option_id() {
        return poll_option_id;
    }

    public void setPoll_option_id(int poll_option_id) {
        this.poll_option_id = poll_option_id;
    }

    public String getPoll_option_title() {
        return poll_option_title;
    }

    public void setPoll_option_title(String poll_option_title) {
        this.poll_option_title = poll_option_title;
    }

    public String getPoll_option_description() {
        return poll_option_description;
    }

    public void setPoll_option_description(String poll_option_description) {
        this.poll_option_description = poll_option_description;
    }

    public String getPoll_option_thumb() {
        return poll_option_thumb;
    }

    public void setPoll_option_thumb(String poll_option_thumb) {
        this.poll_option_thumb = poll_option_thumb;
    }

    public String getPoll_option_video() {
        return poll_option_video;
    }

    public void setPoll_option_video(String poll_option_video) {
        this.poll_option_video = poll_option_video;
    }

    public int getPoll_option_status() {
        return poll_option_status;
    }

    public void setPoll_option_status(int poll_option_status) {
        this.poll_option_status = poll_option_status;
    }
}
