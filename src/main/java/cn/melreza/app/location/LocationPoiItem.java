/*
 * One row of the location list; clicked marks the row shown as selected.
 */
package cn.melreza.app.location;

import androidx.annotation.Keep;

@Keep
public class LocationPoiItem {
    public boolean clicked;
    public String name;
    public String address;
    public int distance;
    public double latitude;
    public double longitude;
    public String cityName;
}
