/*
 * Holds a change set: a list of string entries to delete and a map of AdmdvsBean values keyed by
 * string. Fields start null, and the accessors neither copy nor check.
 */
package cn.melreza.app.insurance.bean;

import cn.melreza.app.bean.AdmdvsBean;

import java.util.List;
import java.util.Map;

public class InsuranceChangeBean {
    private List<String> deletions;

    private Map<String, AdmdvsBean> updates;

    public List<String> getDeletions() {
        return deletions;
    }

    public Map<String, AdmdvsBean> getUpdates() {
        return updates;
    }

    public void setDeletions(List<String> deletions) {
        this.deletions = deletions;
    }

    public void setUpdates(Map<String, AdmdvsBean> updates) {
        this.updates = updates;
    }

}
