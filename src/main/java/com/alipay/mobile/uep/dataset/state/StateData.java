/*
 * Maps one row of the state_data table for ORMLite: a job's state for one user, name, time stamp
 * and namespace hash, with content stored as JSON or as Base64 gzip text.
 */
package com.alipay.mobile.uep.dataset.state;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "state_data")
public class StateData implements Cloneable {

    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "jobname")
    public String jobName;

    @DatabaseField(columnName = "uid")
    public String uid;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "timestamp")
    public long timestamp;

    @DatabaseField(columnName = "namespace")
    public int nameSpace;

    @DatabaseField(columnName = "content")
    public String content;

    @DatabaseField(columnName = "extnum")
    public int extnum;

    @DatabaseField(columnName = "extinfo")
    public String extinfo;

    /**
     * Shallow copy through Object.clone; returns null if cloning throws.
     */
    @Override
    public Object clone() {
        Object stu = null;
        try {
            stu = super.clone();
        } catch (Exception e) {
        }
        return stu;
    }
}
