package com.miribex.instatextview.activity.part;

/**
 * One entry chosen on a selection screen: its title and the data handed back to the caller.
 */
public class SelectItem {
    private final String title;
    private String data;

    public SelectItem(String title, String data) {
        this.title = title;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
