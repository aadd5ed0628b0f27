package com.evrelix.yourday.ui.fragment.base;

public abstract class BasePage extends BaseFragment implements BasePageFragmentI {

    /**
     * By default the search is ignored; pages that filter their catalog override this.
     */
    public void onSearchProcessCatalog(String text, int typeSearch) {
        // do nothing here, update in descendants
    }
}
