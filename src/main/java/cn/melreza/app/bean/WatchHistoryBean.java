/*
 * Groups a userId, a fatCount, a startDate and a fatDay in one mutable object; the constructor
 * sets the first three and each field can be changed later through its setter.
 */
package cn.melreza.app.bean;

public class WatchHistoryBean {

    private String userId;
    /**
     * Not set by the constructor, so it stays 0 until setFatDay is called.
     */
    private int fatDay;
    private int fatCount;
    private String startDate;


    public WatchHistoryBean(String userId, int fatCount, String startDate) {
        this.userId = userId;
        this.fatCount = fatCount;
        this.startDate = startDate;
    }

    public int getFatCount() {
        return fatCount;
    }

    public int getFatDay() {
        return fatDay;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setFatCount(int fatCount) {
        this.fatCount = fatCount;
    }

    public void setFatDay(int fatDay) {
        this.fatDay = fatDay;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Null strings print as null inside the quotes, e.g. userId='null'.
        return "WatchHistoryBean{" +
                "userId='" + userId + '\'' +
                ", fatDay=" + fatDay +
                ", fatCount=" + fatCount +
                ", startDate='" + startDate + '\'' +
                '}';
    }
}
