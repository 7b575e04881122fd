// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.mediationsdk.model;

/** The placement a rewarded video was shown for; carries nothing here. */
public class Placement {
}
