/*
 * A plain data holder for one home message: an id, the home type and module it belongs to, an icon
 * address, a title, a body and a date. Each field has one getter and one setter and nothing is
 * checked, so any field may be null.
 */
package cn.melreza.app.dao.bean;

/**
 * A row of table "HOME_MESSAGE": the latest message shown for one home type.
 */
public class HomeMessage {

    /**
     * Boxed, so a row can carry a null id.
     */
    private Long id;
    private String homeType;
    private String module;
    private String groupIconUrl;
    private String title;
    private String content;
    /**
     * Kept as text, exactly as it was given; nothing here parses it or checks its format.
     */
    private String date;

    /**
     * Leaves every field null, so each one must be filled through its setter.
     */
    public HomeMessage() {
    }

    /**
     * Assigns the arguments in the order the fields are declared; swapping two String arguments
     * would compile but fill the wrong columns.
     */
    public HomeMessage(Long id, String homeType, String module, String groupIconUrl, String title,
                       String content, String date) {
        this.id = id;
        this.homeType = homeType;
        this.module = module;
        this.groupIconUrl = groupIconUrl;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHomeType() {
        return homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getGroupIconUrl() {
        return groupIconUrl;
    }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
