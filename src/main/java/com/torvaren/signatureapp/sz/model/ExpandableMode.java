/*
 * Two-level grouping model: each group has a name, an icon string and a list of child entries, and
 * each child has a name plus a flag string. Every value is stored and returned exactly as set,
 * with no validation or derived data.
 */
package com.torvaren.signatureapp.sz.model;

import java.util.List;

public class ExpandableMode {

    private String GroupName;
    private String GroupIcon;
    /**
     * The getter returns this list reference itself, so it stays null until setChildData is
     * called, and edits made through it change the group.
     */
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

    public void setChildData(List<ChildDataBean> childData) {
        ChildData = childData;
    }

    /**
     * Static nested class, so children can be built without a group instance.
     */
    public static class ChildDataBean {

        private String ChildName;

        public String getChildName() {
            return ChildName;
        }

        public void setChildName(String childName) {
            ChildName = childName;
        }

        /**
         * 子标表可能是签字部位名称、工程分户信息、设备类型
         */
        private String ChildFlag;

        public String getChildFlag() {
            return ChildFlag;
        }

        public void setChildFlag(String childFlag) {
            ChildFlag = childFlag;
        }
    }
}
