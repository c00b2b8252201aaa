/*
 * Lists the React Native packages the app registers. Each getPackages call creates new push, mini
 * program and login package instances in a fresh, mutable list.
 */
package com.facebook.react;

import android.app.Application;

import com.garmetro.dimina.RNDiminaPackage;
import com.garmetro.rnlogin.RNLoginPackage;
import com.garmetro.rnpush.RNPushPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's React Native packages (what React Native's build generates as PackageList).
 */
public class PackageList {
    private final Application application;

    public PackageList(Application application) {
        this.application = application;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new RNPushPackage(),
                new RNDiminaPackage(),
                new RNLoginPackage()
        ));
    }
}
