/*
 * Passes SearchDelegate's search call on to onSearch, which each concrete page implements.
 */
package lib.app.module.search;

import modules.app.main.search.SearchDelegate;

/**
 * A page of search results inside a search screen; the screen hands it each keyword.
 */
public abstract class SearchPage extends SearchDelegate {

    public abstract void onSearch(String keyword);

    @Override
    public void search(String keyword) {
        onSearch(keyword);
    }
}
