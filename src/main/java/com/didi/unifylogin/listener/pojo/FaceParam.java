/*
 * Holds the two identifiers of a liveness face check; each setter returns this, so calls can be
 * chained.
 */
package com.didi.unifylogin.listener.pojo;

/**
 * 活体参数
 */
public class FaceParam {

    /**
     * 服务器端返回的会话id
     */
    private String sessionId;

    /**
     * 人脸检测 accessToken 标识
     */
    private String accessToken;

    public FaceParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public FaceParam setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
