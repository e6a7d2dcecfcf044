// Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth): the session UserInfo asks with;
// the local test identity needs nothing from it.
package com.tencent.connect.auth;

public class QQToken {
}
