package com.didi.dimina.container.secondparty.route;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What to open: the mini program, its entry page and the options handed to it.
 */
public class RouteConfig implements Serializable {
    public String appId;
    public String entryPath;
    /**
     * Starts out empty rather than null, so parseUri can put keys in directly.
     */
    public HashMap<String, Object> extraOptions = new HashMap<>();
}
