/*
 * Declares an empty class with no fields or methods.
 */
package com.alvazo.npclib.www.placeholder;

public class PlaceholderStub {
}
