/*
 * Plain data holder with getters and setters. padding stays one comma-separated string, so whoever
 * uses it must split and parse the four values.
 */
package com.melreno.apackage.utils;

/**
 * A "reverse" entry of a print command: text to print white on black after cmd, at textsize
 * pixels, with the paddings as JS sends them, comma-separated (left, top, right, bottom).
 */
public class ReverseCmd {
    private String padding;
    /**
     * Stays 0 until setTextsize is called.
     */
    private int textsize;
    private String text;
    private String cmd;

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
