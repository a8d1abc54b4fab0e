/*
 * Collects role data for IUser.submitExtraData. There are setters but no getters, so toString,
 * which DefaultUserPlugin logs, is the only way this class exposes its contents.
 */
package com.cyvatix.mergeSdk.merge.param;

/**
 * Role data that the game submits to the channel (enter game, create role, level up).
 */
public class UserExtraData {
    /**
     * The meaning of each number is not defined in this class; it stays 0 until set.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * This is kept as text here, while PayParams holds the role level as an int.
     */
    private String roleLevel;
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // All six fields are printed; unset strings appear as null and unset ints as 0.
        return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
