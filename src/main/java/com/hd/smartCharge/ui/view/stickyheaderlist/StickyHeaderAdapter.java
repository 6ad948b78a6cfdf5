/*
 * Contract the sticky header decoration relies on: header text groups positions into sections, the
 * header id keys a cached holder, and create and bind produce its view.
 */
package com.hd.smartCharge.ui.view.stickyheaderlist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    Companion COMPANION = Companion.INSTANCE;

    T onCreateHeaderViewHolder(ViewGroup viewGroup);

    void onBindHeaderViewHolder(T VH, int position);

    String getHeaderText(int position);

    int getHeaderId(int position);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {

        }
    }
}
