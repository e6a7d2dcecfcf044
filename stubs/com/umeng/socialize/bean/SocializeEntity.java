// Stand-in for the share SDK's SocializeEntity (com.umeng.socialize.bean), handed to client listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
