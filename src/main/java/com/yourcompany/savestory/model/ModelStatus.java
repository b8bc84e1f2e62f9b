package com.yourcompany.savestory.model;

/**
 * One status file found in a status folder: its full path, its title (the name without its
 * extension) and its type, 0 for WhatsApp and 1 for GB WhatsApp.
 */
public class ModelStatus {
    private final String path;
    private final String title;
    private final int type;

    public ModelStatus(String path, String title, int type) {
        this.path = path;
        this.title = title;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
