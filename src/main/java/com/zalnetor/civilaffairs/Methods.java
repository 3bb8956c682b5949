package com.zalnetor.civilaffairs;

import com.zalnetor.civilaffairs.model.Events;

public interface Methods {
    public void positionC(Events events);
    public void openPresenter(String username);
    public void openUrl(String url);

}
