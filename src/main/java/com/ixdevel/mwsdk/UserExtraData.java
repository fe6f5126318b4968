/*
 * Role snapshot the game builds at server selection, entering the game and level-up.
 * DataManager.setRoleInfo caches one snapshot and ChannelDelegate.setRoleInfo forwards one to the
 * user plugin when that plugin answers true for SetRoleInfo. Every value except dataType is kept
 * as a string, so numeric values such as level, balance or power are neither parsed nor checked
 * here. Only the first six fields have getters; the rest leave this class only through toString.
 */
package com.ixdevel.mwsdk;

/**
 * 角色信息, dataType: 1 选服, 2 进入游戏, 3 等级提升
 */
public class UserExtraData {

    /**
     * No range check: any int is stored as given, so values other than 1, 2 and 3 pass through
     * unchanged.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * A string here, unlike the int roleLevel in PayParams, so a numeric level is converted to
     * text before it is set.
     */
    private String roleLevel;
    private String gameBalance;
    private String vipLevel;
    private String partyName;
    private String roleCreateTime;
    private String partyId;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    private String friendlist;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * From gameBalance onward the fields have setters only; within this class their values come
     * back out only through toString.
     */
    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    /**
     * Prints all eighteen fields, null ones as the text null, so a snapshot with missing values is
     * easy to spot in a log.
     */
    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", gameBalance=" + gameBalance + ", vipLevel=" + vipLevel + ", partyName=" + partyName
                + ", roleCreateTime=" + roleCreateTime + ", partyId=" + partyId + ", gameRoleGender=" + gameRoleGender
                + ", gameRolePower=" + gameRolePower + ", partyRoleId=" + partyRoleId + ", partyRoleName=" + partyRoleName
                + ", professionId=" + professionId + ", profession=" + profession + ", friendlist=" + friendlist + "}";
    }
}
