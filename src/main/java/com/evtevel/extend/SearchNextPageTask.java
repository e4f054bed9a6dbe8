/*
 * Asks the shared searcher for its next page of results; nextAroundSearchPage checks that the
 * searcher is non-null before posting this.
 */
package com.evtevel.extend;

final class SearchNextPageTask implements Runnable
{
    @Override
    public void run() {
        LocationHelper.poiSearcher.loadMore();
    }
}
