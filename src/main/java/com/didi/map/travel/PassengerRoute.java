package com.didi.map.travel;

/**
 * The driver's route as the passenger's order reply carries it: the route data bytes that
 * PassengerController.parseRouteData turns into a route.
 */
public class PassengerRoute {
    public byte[] routeData;

    public PassengerRoute() {
    }

    /**
     * Keeps the given array itself, not a copy, so later changes to that array show through
     * routeData.
     */
    public PassengerRoute(byte[] routeData) {
        this.routeData = routeData;
    }
}
