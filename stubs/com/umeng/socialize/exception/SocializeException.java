// Stand-in for the share SDK's SocializeException (com.umeng.socialize.exception); this stand-in
// raises none.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
