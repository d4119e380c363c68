/*
 * Wraps a list of local groups with a boolean flag. The list is null and the flag false until
 * their setters are called, and neither is checked against the other.
 */
package com.daldato.firebasechat.model;

import java.util.List;

public class Groups {

    private List<GroupModelLocal> groupList;

    private boolean groups = false;

    public List<GroupModelLocal> getGroupList() {
        return groupList;
    }

    public boolean isGroups() {
        return groups;
    }

    public void setGroupList(List<GroupModelLocal> groupList) {
        this.groupList = groupList;
    }

    public void setGroups(boolean groups) {
        this.groups = groups;
    }
}
