package com.didi.dimina.container.page;

/**
 * What shows a page (its fragment).
 */
public interface IPageHost {
    /**
     * For a DMPageFragment this is the page given to newInstance.
     */
    DMPage getPage();
}
