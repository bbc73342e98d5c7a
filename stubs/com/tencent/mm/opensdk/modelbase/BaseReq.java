/* Stand-in for the WeChat SDK's request base class (see WXAPIFactory). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
