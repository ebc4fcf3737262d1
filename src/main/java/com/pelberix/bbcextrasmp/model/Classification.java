package com.pelberix.bbcextrasmp.model;

/**
 * The parental guidance of an episode; Gson fills name from the next episode JSON.
 */
public class Classification {
    private String name;

    public String getName() {
        return name;
    }
}
