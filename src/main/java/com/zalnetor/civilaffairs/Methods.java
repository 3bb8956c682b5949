/*
 * Callback contract for opening an event, a presenter by username, or a URL.
 */
package com.zalnetor.civilaffairs;

import com.zalnetor.civilaffairs.model.Events;

public interface Methods {
    public void eventClicked(Events events);
    public void openPresenter(String username);
    public void openUrl(String url);

}
