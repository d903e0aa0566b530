/*
 * Holds one name and string value, set in the constructor and only read after that; neither has a
 * setter.
 */
package com.appspot.jugamosajedrez.Model;

/**
 * One name/value pair of an endpoint context.
 */
public class Pair {
    private String name;
    private String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
