/*
 * Empty abstract base class that declares no members.
 */
package com.didichuxing.apollo.sdk.net;

public abstract class RequestHandler {
}
