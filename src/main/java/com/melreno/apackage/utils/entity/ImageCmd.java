/*
 * Carries one image-print request from the code that builds it to the printer code. The setters
 * store each value as given, without checks, and a field that was never set reads back as 0 or
 * null.
 */
package com.melreno.apackage.utils.entity;

/**
 * An image to print with a command: SppUtils prints type 274 as the watermark text in url,
 * rendered to a bitmap and sent after cmd (a "BITMAP x,y,width,height" command, or a
 * space-separated one such as "EG width height x y").
 */
public class ImageCmd {
    private int type;
    private String url;
    private String cmd;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
