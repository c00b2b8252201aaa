package com.didi.unifylogin.base.net;

/**
 * Passport environment chosen by {@link LoginNetModeListener#getDevMode()}; each one names the base
 * url that {@link LoginNet} posts to.
 */
public enum LoginEnvironment {
    RELEASE("https://passport.example/"),
    DEBUG("https://passport-test.example/");

    private String baseUrl;

    LoginEnvironment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Points this environment at another passport host (a test server, a staging host).
     */
    public void setBaseUrl(String baseUrl) {
        // Enum constants are process-wide, so this changes the url for every later request, and
        // for the interceptor's ticket check, until the process restarts.
        this.baseUrl = baseUrl;
    }
}
