/*
 * Unit test of PaginationListener.onScrolled. A GridLayoutManager reports a fixed child count,
 * item count and first visible position, and the listener counts how often loadMoreItems runs
 * after one downward scroll.
 */
package com.pridano.webseriesdownloader;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.webseriesdownloader.adapters.PaginationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PaginationListenerTest {
    private int loads;

    /**
     * Cases: (6, 3, 9) shows positions 3 to 8, the last of 9 items, and loads once. (6, 2, 9)
     * stops at 7 and does not load. An empty list, with first visible -1, does not load. The same
     * end-of-list view does not load while loading is true or once lastPage is true.
     */
    private int loadsAfterScroll(int visible, int first, int total, boolean loading, boolean lastPage) {
        GridLayoutManager layout = new GridLayoutManager(RuntimeEnvironment.getApplication(), 3) {
            @Override
            public int getChildCount() {
                return visible;
            }

            @Override
            public int getItemCount() {
                return total;
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return first;
            }
        };
        // Reset per call, so each assertion counts the loads of its own scroll only.
        loads = 0;
        new PaginationListener(layout) {
            @Override
            protected void loadMoreItems() {
                loads++;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }
        }.onScrolled(new RecyclerView(RuntimeEnvironment.getApplication()), 0, 10);
        return loads;
    }

    @Test
    public void loadsOnlyOnceTheLastItemShowsWhileIdleBeforeTheLastPage() {
        assertEquals(1, loadsAfterScroll(6, 3, 9, false, false));
        assertEquals(0, loadsAfterScroll(6, 2, 9, false, false));
        assertEquals(0, loadsAfterScroll(0, -1, 0, false, false));
        assertEquals(0, loadsAfterScroll(6, 3, 9, true, false));
        assertEquals(0, loadsAfterScroll(6, 3, 9, false, true));
    }
}
