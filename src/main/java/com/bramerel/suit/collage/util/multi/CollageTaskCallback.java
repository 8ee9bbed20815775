/*
 * Receives one download's start, progress, down and failed events; the tag holds the task key
 * CollageMultiTaskCallback matches before forwarding.
 */
package com.bramerel.suit.collage.util.multi;

public abstract class CollageTaskCallback {
    private Object tag;

    public abstract void failed();

    public abstract void down();

    public abstract void progress(int current, int total);

    public abstract void start();

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
