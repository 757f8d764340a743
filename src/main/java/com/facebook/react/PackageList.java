package com.facebook.react;

import android.app.Application;

import com.cymetec.CymetecPackage;
import com.facebook.react.shell.MainReactPackage;
import com.lansavan.LansaVanPackage;
import com.quanevik.umeng.UmengPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages, as React Native's Gradle plugin lists them for this app: the core
 * package first, then each linked library's package.
 */
public class PackageList {
  /** None of these packages needs the Application's resources or settings. */
  public PackageList(Application application) {}

  /** A new mutable list on every call, so the app can append its own packages. */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new MainReactPackage(),
        new LansaVanPackage(),
        new UmengPackage(),
        new CymetecPackage()));
  }
}
