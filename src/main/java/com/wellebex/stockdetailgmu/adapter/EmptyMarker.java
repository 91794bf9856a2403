/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.wellebex.stockdetailgmu.adapter;

class EmptyMarker {
}
