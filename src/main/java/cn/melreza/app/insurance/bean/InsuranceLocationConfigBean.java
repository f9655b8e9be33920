/*
 * Holds two configurable time values whose getters replace an unset 0 with a built-in default; the
 * setters store values as given.
 */
package cn.melreza.app.insurance.bean;

public class InsuranceLocationConfigBean {
    private long route_over_time;
    private long sp_over_time;

    public long getRouteOverTime() {
        // 1000 * 60 * 120 = 7,200,000; any nonzero value, even negative, is returned as stored.
        return route_over_time == 0 ? 1000 * 60 * 120 :route_over_time;
    }

    public long getSpOverTime() {
        return sp_over_time == 0 ? 5000 :sp_over_time;
    }

    public void setRouteOverTime(long route_over_time) {
        this.route_over_time = route_over_time;
    }

    public void setSpOverTime(long sp_over_time) {
        this.sp_over_time = sp_over_time;
    }
}
