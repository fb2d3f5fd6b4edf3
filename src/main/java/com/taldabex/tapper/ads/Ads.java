/*
 * Declares an empty class in the ads package, with no members.
 */
package com.taldabex.tapper.ads;

public class Ads {
}
