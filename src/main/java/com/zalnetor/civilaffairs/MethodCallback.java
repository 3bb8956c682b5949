/*
 * Callback that reports the position of a clicked item to whoever implements it.
 */
package com.zalnetor.civilaffairs;

public interface MethodCallback {

    public void positionClicked(int position);
}
