/*
 * Exposes a list to a wheel by count, position and equality lookup; the list is kept as passed,
 * not copied, and a null list becomes empty, giving count 0.
 */
package com.hd.smartCharge.ui.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter over a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // Negative or too-large indexes return null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public int indexOf(T t) {
        return items.indexOf(t);
    }
}
