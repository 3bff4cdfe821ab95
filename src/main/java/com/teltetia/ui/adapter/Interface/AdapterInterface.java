package com.teltetia.ui.adapter.Interface;

import java.util.List;

/**
 * The list operations that the app's adapters offer to their screens.
 */
public interface AdapterInterface {
    void clear();

    void addAll(List list);

    List getsArrayList();

    /**
     * Overloaded with remove(Object): an int picks this one, a boxed Integer picks the other.
     */
    void remove(int position);

    void remove(Object object);
}
