/*
 * Carries one login flow's state from screen to screen as a plain mutable holder. Each setter
 * stores its argument unchanged, with no checks or copies, and returns this, so a caller can fill
 * several fields in one chained expression. Getters hand back the stored values themselves,
 * including the list and the nested objects. The class is Serializable, so every field value it
 * holds, including a nested AuthInfo, must itself serialize for the whole messenger to serialize.
 * No call order is required; a field that was never set reads as null, 0 or false.
 */
package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.net.pojo.response.GetVerifyTypesResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The data of one login flow, handed from screen to screen: the numbers, codes and names typed,
 * what the server said, and the scene the flow runs in.
 */
public class FragmentMessenger implements Serializable {
    /**
     * A new messenger starts in the plain login scene; setScene may replace it with any scene,
     * including null.
     */
    private LoginScene scene = LoginScene.SCENE_LOGIN;
    /** Phone number typed by the user. */
    private String cell;
    /** Masked phone number from the server. */
    private String encryptedCell;
    /** The new phone number of a change. */
    private String newCell;
    /**
     * The verification code entered for the current number; codeType below says how that code was
     * delivered.
     */
    private String code;
    /** 0 SMS, 1 voice, 3 email. */
    private int codeType;
    /**
     * Code and code type for the new number of a change, held apart from code and codeType so the
     * codes of both numbers can be kept at once; SetCellParam has the same pair of fields.
     */
    private String newCode;
    private int newCodeType;
    /**
     * The email typed by the user; hideEmail below holds the masked form and newEmail the
     * replacement address of a change.
     */
    private String email;
    /** Masked email from the gatekeeper. */
    private String hideEmail;
    private String newEmail;
    /**
     * Name parts and ID number typed by the user; the request params in this package have fields
     * for the same values (name, lastName, idNum or idNo).
     */
    private String name;
    private String lastName;
    private String idNum;
    /**
     * Session id carried between steps; SetCellParam has a field of the same name to send it in.
     */
    private String sessionId;
    /** Data handed to the next step. */
    private String tempData;
    /** 1 a new user. */
    private int userType;
    /**
     * The single verify type picked, kept beside verifyTypes, which holds the offered list in the
     * shape of the getVerifyTypes reply.
     */
    private int verifyType;
    private List<GetVerifyTypesResponse.Data> verifyTypes;
    private String webUrl;
    /**
     * PromptPageData carries its own url, separate from webUrl above; the two are set
     * independently.
     */
    private PromptPageData promptPageData;
    /** Third-party channel. */
    private String channel;
    private String recommendThirdType;
    private boolean voiceSupport;
    private String credential;
    private String faceDes;
    private String backUpEntry;
    private String signupText;
    private boolean needBind;
    private int preFaceOtherWayType;
    private String verifyCOdeKey;
    /**
     * Stays null until setAuthInfo is called; only a third-party flow is expected to fill it.
     */
    private AuthInfo authInfo;

    public LoginScene getScene() {
        return scene;
    }

    /**
     * Like every setter here it returns the messenger itself, e.g. new
     * FragmentMessenger().setScene(s).setCell(c) fills two fields in one expression.
     */
    public FragmentMessenger setScene(LoginScene scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Returns 0 when the scene was set to null; every LoginScene number lies between 1 and 9, so 0
     * never matches a real scene.
     */
    public int getSceneNum() {
        return scene == null ? 0 : scene.getSceneNum();
    }

    public String getCell() {
        return cell;
    }

    public FragmentMessenger setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getEncryptedCell() {
        return encryptedCell;
    }

    public FragmentMessenger setEncryptedCell(String encryptedCell) {
        this.encryptedCell = encryptedCell;
        return this;
    }

    public String getNewCell() {
        return newCell;
    }

    public FragmentMessenger setNewCell(String newCell) {
        this.newCell = newCell;
        return this;
    }

    public String getCode() {
        return code;
    }

    public FragmentMessenger setCode(String code) {
        this.code = code;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    public FragmentMessenger setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public String getNewCode() {
        return newCode;
    }

    public FragmentMessenger setNewCode(String newCode) {
        this.newCode = newCode;
        return this;
    }

    public int getNewCodeType() {
        return newCodeType;
    }

    public FragmentMessenger setNewCodeType(int newCodeType) {
        this.newCodeType = newCodeType;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FragmentMessenger setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getHideEmail() {
        return hideEmail;
    }

    public FragmentMessenger setHideEmail(String hideEmail) {
        this.hideEmail = hideEmail;
        return this;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public FragmentMessenger setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public String getName() {
        return name;
    }

    public FragmentMessenger setName(String name) {
        this.name = name;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public FragmentMessenger setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getIdNum() {
        return idNum;
    }

    public FragmentMessenger setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public FragmentMessenger setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getTempData() {
        return tempData;
    }

    public FragmentMessenger setTempData(String tempData) {
        this.tempData = tempData;
        return this;
    }

    public int getUserType() {
        return userType;
    }

    public FragmentMessenger setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public FragmentMessenger setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * what later screens read.
     */
    public List<GetVerifyTypesResponse.Data> getVerifyTypes() {
        return verifyTypes;
    }

    /**
     * Keeps the caller's list by reference; null is accepted and read back as null.
     */
    public FragmentMessenger setVerifyTypes(List<GetVerifyTypesResponse.Data> verifyTypes) {
        this.verifyTypes = verifyTypes;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public FragmentMessenger setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public PromptPageData getPromptPageData() {
        return promptPageData;
    }

    public FragmentMessenger setPromptPageData(PromptPageData promptPageData) {
        this.promptPageData = promptPageData;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public FragmentMessenger setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getRecommendThirdType() {
        return recommendThirdType;
    }

    public FragmentMessenger setRecommendThirdType(String recommendThirdType) {
        this.recommendThirdType = recommendThirdType;
        return this;
    }

    public boolean isVoiceSupport() {
        return voiceSupport;
    }

    public FragmentMessenger setVoiceSupport(boolean voiceSupport) {
        this.voiceSupport = voiceSupport;
        return this;
    }

    public String getCredential() {
        return credential;
    }

    public FragmentMessenger setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public String getFaceDes() {
        return faceDes;
    }

    public FragmentMessenger setFaceDes(String faceDes) {
        this.faceDes = faceDes;
        return this;
    }

    public String getBackUpEntry() {
        return backUpEntry;
    }

    public FragmentMessenger setBackUpEntry(String backUpEntry) {
        this.backUpEntry = backUpEntry;
        return this;
    }

    public String getSignupText() {
        return signupText;
    }

    public FragmentMessenger setSignupText(String signupText) {
        this.signupText = signupText;
        return this;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public FragmentMessenger setNeedBind(boolean needBind) {
        this.needBind = needBind;
        return this;
    }

    public int getPreFaceOtherWayType() {
        return preFaceOtherWayType;
    }

    public FragmentMessenger setPreFaceOtherWayType(int preFaceOtherWayType) {
        this.preFaceOtherWayType = preFaceOtherWayType;
        return this;
    }

    public String getVerifyCOdeKey() {
        return verifyCOdeKey;
    }

    public FragmentMessenger setVerifyCOdeKey(String verifyCOdeKey) {
        this.verifyCOdeKey = verifyCOdeKey;
        return this;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public FragmentMessenger setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
        return this;
    }

    /** What a third-party login knows of the user. */
    public static class AuthInfo implements Serializable {
        /**
         * The third-party number, separate from the outer cell field; AuthInfo's setter returns
         * void, unlike the outer setters, so its calls cannot be chained.
         */
        private String cell;

        public String getCell() {
            return cell;
        }

        public void setCell(String cell) {
            this.cell = cell;
        }
    }
}
