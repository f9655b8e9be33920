// Stand-in for the Baidu location SDK (com.baidu.location.PoiRegion): the area a location lies in.
package com.baidu.location;

public class PoiRegion {
    private final String name;
    private final String tags;

    public PoiRegion(String name, String tags) {
        this.name = name;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    /** Tags separated by ';'. */
    public String getTags() {
        return tags;
    }
}
