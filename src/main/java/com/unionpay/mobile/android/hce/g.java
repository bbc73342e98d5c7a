/*
 * Dispatches messages by their what code for the f instance given at construction, using its maps
 * u and v keyed by package name. Codes 2002, 2003, 2005 and 2006 end by calling access$3700 with
 * the package name; 2001 instead calls access$3600 and b().
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.utils.j;

final class g implements Handler.Callback
{
  final f a;

  g(f session)
  {
    this.a = session;
  }

  @Override
  public final boolean handleMessage(Message message)
  {
    String packageName;
    switch (message.what)
    {
      case 2001:
        f.access$3600(this.a);
        this.a.b();
        return false;
      case 2002:
        packageName = (String) message.obj;
        break;
      case 2003:
      {
        // A null bundle skips all work, including the access$3700 call.
        Bundle bundle = (Bundle) message.obj;
        if (bundle != null)
        {
          packageName = bundle.getString("pkgName");
          boolean success = bundle.getBoolean("success");
          String result = bundle.getString("result");
          String reserved = bundle.getString("reserved");
          j.c("yitong", "result: " + result);
          // A missing entry is created; result and reserved are stored only on success, while e()
          // runs either way.
          d packageState = (d) this.a.u.get(packageName);
          if (packageState == null)
            packageState = new d(packageName);
          if (success)
          {
            packageState.a(result);
            packageState.b(reserved);
          }
          packageState.e();
          this.a.u.put(packageName, packageState);
          f.access$3700(this.a, packageName);
        }
        return false;
      }
      case 2005:
      // 2005 and 2006 share one path, calling f() on the u entry and e() on the v entry, then
      // writing both back.
      case 2006:
      {
        packageName = (String) message.obj;
        d packageState = (d) this.a.u.get(packageName);
        l resultState = (l) this.a.v.get(packageName);
        packageState.f();
        this.a.u.put(packageName, packageState);
        resultState.e();
        this.a.v.put(packageName, resultState);
        break;
      }
      default:
        return false;
    }
    f.access$3700(this.a, packageName);
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
