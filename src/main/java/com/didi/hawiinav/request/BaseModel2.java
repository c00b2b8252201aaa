package com.didi.hawiinav.request;

/**
 * Base of the result models a request hands back (RouteResult, Poi) through RequestResult.state.
 */
public class BaseModel2 {
}
