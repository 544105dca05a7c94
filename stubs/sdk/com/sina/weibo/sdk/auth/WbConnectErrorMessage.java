// Stand-in for the old Weibo SDK's WbConnectErrorMessage (the stand-in's authorisation never fails, so it carries nothing).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
