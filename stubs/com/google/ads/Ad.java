/*
 * Stand-in for the old AdMob SDK's Ad type, which no registry here serves. There is no ad
 * server: this stand-in only lets the app's code compile and run.
 */
package com.google.ads;

public interface Ad {
}
