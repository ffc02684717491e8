/*
 * A named group with an icon string and a list of child entries, each child holding a number, a
 * name and a flag as strings. Every value is set and read through plain accessors with no checks
 * or defaults, so each field stays null until its setter runs.
 */
package com.torvaren.signatureapp.gd.model;

import java.util.List;

public class ExpandableMode {
    private String GroupName;
    private String GroupIcon;
    private List<ChildDataBean> ChildData;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupIcon() {
        return GroupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        GroupIcon = groupIcon;
    }

    public List<ChildDataBean> getChildData() {
        return ChildData;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getChildData.
     */
    public void setChildData(List<ChildDataBean> childData) {
        ChildData = childData;
    }

    public static class ChildDataBean {
        private String childNo;
        private String ChildName;
        private String ChildFlag;

        public String getChildNo() {
            return childNo;
        }

        public void setChildNo(String childNo) {
            this.childNo = childNo;
        }

        public String getChildName() {
            return ChildName;
        }

        public void setChildName(String childName) {
            ChildName = childName;
        }

        public String getChildFlag() {
            return ChildFlag;
        }

        public void setChildFlag(String childFlag) {
            ChildFlag = childFlag;
        }

    }
}
