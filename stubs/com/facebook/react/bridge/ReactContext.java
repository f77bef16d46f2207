// Stand-in for React Native's com.facebook.react.bridge.ReactContext: no JS engine here; a call to a JS
// module is queued in jsCalls (module method name, then its arguments) for the JS side to take.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
  public final List<List<Object>> jsCalls = Collections.synchronizedList(new ArrayList<>());

  public ReactContext(Context base) {
    super(base);
  }

  public boolean hasActiveCatalystInstance() {
    return true;
  }

  public <T> T getJSModule(Class<T> module) {
    return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[] {module}, (proxy, method, args) -> {
      List<Object> call = new ArrayList<>();
      call.add(method.getName());
      if (args != null) call.addAll(Arrays.asList(args));
      jsCalls.add(call);
      return null;
    }));
  }
}
