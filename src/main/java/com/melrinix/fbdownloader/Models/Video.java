/*
 * Holds one downloaded video as three strings: file name, absolute path and a duration text such
 * as "01:05". Being Serializable, a list of them can be put in an Intent extra. Duration has no
 * setter, so it stays as constructed.
 */
package com.melrinix.fbdownloader.Models;

import java.io.Serializable;

/**
 * A downloaded video file: its file name, absolute path and duration text such as "01:05".
 */
public class Video implements Serializable {
    private String name;
    private String absolutePath;
    private String duration;

    public Video(String name, String absolutePath, String duration) {
        this.name = name;
        this.absolutePath = absolutePath;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getDuration() {
        return duration;
    }
}
