package com.normelin.mehta;

/**
 * One search row: a name and its id, as AdapterSearch shows and filters them.
 */
public class ClassSearch {

    private String name;
    private String id;

    public ClassSearch(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
