/*
 * Holds one suggestion's text and its type string; both stay null until their setters run.
 */
package com.valvibex.studios.musicx.o.m;

/**
 * One search suggestion. type "0" comes from the main screen, "1" from Sl (see SuggA).
 */
public class SuggO_li {
    private String name, type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
