/*
 * Connects the base search screen to SearchPage: the delegate the base screen asks for is the page
 * that a subclass creates.
 */
package lib.app.module.searchbase;

import lib.app.module.search.SearchPage;
import modules.app.main.search.SearchDelegate;

/**
 * A search box over the page that createSearchPage() gives; each change of the keyword goes to
 * the page.
 */
public abstract class BaseSearchActivity extends modules.app.main.base.BaseSearchActivity {

    public abstract SearchPage createSearchPage();

    @Override
    public SearchDelegate createSearchDelegate() {
        return createSearchPage();
    }
}
