package com.teltetia.data.model;

/**
 * Base of the app's models: the server id, kept as a string.
 */
public class BaseModel {
    /**
     * Kept as text even where the server sends a number; SectionMapper turns those into strings.
     */
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
