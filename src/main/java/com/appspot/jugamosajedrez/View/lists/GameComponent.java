/*
 * Holds one game list entry: an id, a title, a subtitle, an optional photo URL and a waiting flag.
 * The title, subtitle and photo can be changed after creation.
 */
package com.appspot.jugamosajedrez.View.lists;

public class GameComponent {
    private String title;
    private String subtitle;
    private String photo_url;
    private boolean waiting;
    private String id;

    public GameComponent(String id, String t, String sub, String photo_url, boolean w) {
        this.id = id;
        title = t;
        subtitle = sub;
        this.photo_url = photo_url;
        waiting = w;
    }
    /**
     * Builds an entry with no photo that is not waiting, so hasPhoto returns false until
     * setPhotoUrl is given a non-null URL.
     */
    public GameComponent(String id, String t, String sub) {
        this.id = id;
        title = t;
        subtitle = sub;
        this.photo_url = null;
        waiting = false;
    }

    public boolean isWaiting() { return waiting; }

    public String getId() { return id; }

    public boolean hasPhoto() {
        return photo_url!=null;
    }

    public String getPhotoUrl() { return photo_url; }

    public void setPhotoUrl(String url) {
        photo_url = url;
    }

    public String getTitle() { return title; }

    public void setTitle(String s) { title = s; }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle(String s) { subtitle = s; }

    /**
     * Joins the title, subtitle and photo URL with pipes; a missing photo prints as null, e.g.
     * Game|vs x|null.
     */
    public String toString(){
        return String.format("%s|%s|%s",title,subtitle,getPhotoUrl());
    }
}
