package com.teltetia.ui.adapter.Interface;

import com.teltetia.data.model.Child;

/** Told which child of a list was tapped. */
public interface OnChildClickedListener {
    /**
     * Receives the tapped child itself, not its position.
     */
    void onClick(Child child);
}
