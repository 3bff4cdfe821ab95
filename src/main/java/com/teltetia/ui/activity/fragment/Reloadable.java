package com.teltetia.ui.activity.fragment;

/**
 * A section that loads its content again when asked.
 */
public interface Reloadable {
    /**
     * Loads the section's content again; each implementation decides what that fetches.
     */
    void reload();
}
