/*
 * In-memory view of a group for local use, holding its name, photo, admin id, a UserGroupInfo and
 * an optional list of members. The fields without an access modifier can also be reached directly
 * by other classes in this package, bypassing the setters. No constructor fills memberList, so it
 * stays null until setMemberList is called.
 */
package com.daldato.firebasechat.model;

import java.util.List;

public class GroupModelLocal {

    String groupName;

    String groupPhoto;

    private List<UserTable> memberList;

    String adminId;

    UserGroupInfo groupInfo;

    public GroupModelLocal() {
    }

    public GroupModelLocal(UserGroupInfo groupInfo, String groupName, String groupPhoto, String adminId) {
        this.groupInfo = groupInfo;
        this.groupName = groupName;
        this.groupPhoto = groupPhoto;
        this.adminId = adminId;
    }

    public String getAdminId() {
        return adminId;
    }

    public UserGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public List<UserTable> getMemberList() {
        return memberList;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setGroupInfo(UserGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    public void setMemberList(List<UserTable> memberList) {
        this.memberList = memberList;
    }
}
