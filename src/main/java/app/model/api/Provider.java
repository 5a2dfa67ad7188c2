/*
 * Declares a page source with its pages, page class and parent.
 */
package app.model.api;

import app.model.pages.Page;

public interface Provider {
    Page[] getPages();

    Class<?> getPageClass();

    Provider getParent();
}
