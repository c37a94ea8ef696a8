package com.melreno.apackage.utils;

/**
 * A "reverse" entry of a print command: text to print white on black after cmd, at textsize
 * pixels, with the paddings as JS sends them (left, top, right, bottom).
 */
public class ReverseCmd {
    private String padding;
    private int textsize;
    private String text;
    private String cmd;

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
