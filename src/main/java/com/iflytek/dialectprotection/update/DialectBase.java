/*
 * Empty base type that DialectRegistry extends; it adds no fields or methods.
 */
package com.iflytek.dialectprotection.update;

public class DialectBase {
}
