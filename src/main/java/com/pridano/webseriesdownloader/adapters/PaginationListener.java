/*
 * Scroll listener that calls loadMoreItems when the grid's last item comes into view, unless the
 * subclass reports a load in progress or the last page reached.
 */
package com.pridano.webseriesdownloader.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {
    private GridLayoutManager layoutManager;
    public PaginationListener(GridLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if(!isLoading() && !isLastPage()){
            // With 20 items, first visible 14 and 6 children on screen, 14 + 6 >= 20 triggers a
            // load; the second check rules out -1, the no-position result when nothing is laid
            // out.
            if((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0){
                loadMoreItems();
            }
        }
    }

    public abstract boolean isLoading();
    public abstract boolean isLastPage();
    protected abstract void loadMoreItems();
}
