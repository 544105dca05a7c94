/*
 * Holds a request code number for the update code as a public static field.
 */
package com.iflytek.dialectprotection.update;

public class UpdateConstants {

    public static int REQUEST_CODE = 11101;

}
