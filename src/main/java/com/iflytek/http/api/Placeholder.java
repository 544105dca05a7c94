/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.iflytek.http.api;

class Placeholder {
}
