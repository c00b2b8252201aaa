package com.didi.unifylogin.base.net;

/**
 * The business scene a login flow runs in; its number goes to the passport with every request.
 */
public enum LoginScene {
    /**
     * These numbers are what the passport receives, so renumbering changes what the server sees. 0
     * stays free for a null scene.
     */
    SCENE_LOGIN(1),
    SCENE_CODE_LOGIN(2),
    SCENE_PWD_LOGIN(3),
    SCENE_FACE_LOGIN(4),
    SCENE_CERTIFICATION_LOGIN(5),
    SCENE_FORGETPWD(6),
    SCENE_RETRIEVE(7),
    SCENE_LOGINOUT(8),
    SCENE_THIRD_ONE_BIND_LOGIN(9);

    private final int sceneNum;

    LoginScene(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getSceneNum() {
        return sceneNum;
    }
}
