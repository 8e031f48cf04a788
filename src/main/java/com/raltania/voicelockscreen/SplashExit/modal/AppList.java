/*
 * One listed app: its display name and the package id used to build its store link.
 */
package com.raltania.voicelockscreen.SplashExit.modal;

public class AppList {

    public String app_name;
    public String package_name;
}
