/*
 * Observer contract: receives keyed updates with a payload and reports its name.
 */
package com.appspot.jugamosajedrez.Controller;

public interface Controller {
    public void update(String id, Object o);
    public String getName();
}
