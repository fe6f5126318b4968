package com.seldenix.moduel.login;

/**
 * Role record of the current game session: set by XSdk.enterGame / updateLevel and the enterGame
 * answer, sent with every request through RequestParams.addRoleInfo, read by PayDialog.
 */
public class PayConfig {
    /**
     * Every field is null until it is set, so readers that run before enterGame see nulls.
     */
    public String serverNo;
    public String serverName;
    public String playerNo;
    public String playerName;
    public String level;
    public String serverId;
    public String roleId;
    public String sessionId;
    public String seed;
    // JSON array of the pay types in display order (enterGame's pay_sort), e.g. "[25,2]".
    public String typeJson;
}
