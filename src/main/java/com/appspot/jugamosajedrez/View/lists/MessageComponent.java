package com.appspot.jugamosajedrez.View.lists;

/**
 * One row of the messages dialog: the message id, its title and its text.
 */
public class MessageComponent {
    private String id;
    private String title;
    private String subtitle;

    public MessageComponent(String id, String t, String sub) {
        this.id = id;
        title = t;
        subtitle = sub;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getSubtitle() { return subtitle; }
}
