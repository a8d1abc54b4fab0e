/*
 * Carries one login's data. Only uuid, username and extension have getters, so the nickname,
 * session id and real-name and adult fields can be set but not read back from this class.
 */
package com.cyvatix.sdk.inner.base;

/**
 * What a successful login hands to the channel listener.
 */
public class LoginResult {
    private String uuid;
    private String username;
    private String nickname;
    private String sessionId;
    private String trueNameType;
    /**
     * This boolean and the three below it are false until set.
     */
    private boolean trueName;
    private boolean trueNameSwitch;
    private boolean oldUser;
    private boolean adult;
    private String extension;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTrueNameType(String trueNameType) {
        this.trueNameType = trueNameType;
    }

    public void setTrueName(boolean trueName) {
        this.trueName = trueName;
    }

    public void setTrueNameSwitch(boolean trueNameSwitch) {
        this.trueNameSwitch = trueNameSwitch;
    }

    public void setOldUser(boolean oldUser) {
        this.oldUser = oldUser;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    /**
     * @return the login answer of the server as JSON
     */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
