/*
 * Mutable record of one nearby place for the POI list; @Keep shields it from code shrinking.
 */
package cn.melreza.app.location.map.model;

import androidx.annotation.Keep;

@Keep
public class LocationPoiItem {
    public String name;
    public String address;
    public int distance;
    public double latitude;
    public double longitude;
    public String cityName;
    public boolean clicked;
}
