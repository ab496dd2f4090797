// Stand-in for the Tencent QQ SDK's error; only named as a listener parameter, so it is empty.
package com.tencent.tauth;

public class UiError {
}
