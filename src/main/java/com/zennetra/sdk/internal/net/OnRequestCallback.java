/*
 * Lifecycle callbacks for one request: onStart first, then onComplete before its outcome.
 */
package com.zennetra.sdk.internal.net;

public interface OnRequestCallback<T> {
  
  void onStart();
  
  void onSuccess(T response);
  
  void onComplete();
  
  void onError(Throwable e);
  
  void onFailed(int code, String message);
}
