/*
 * Walks a list of interceptors by recursion: each proceed builds a new chain with the next index
 * and hands it to the interceptor at the current index, so the last interceptor's response travels
 * back up through every earlier one. A chain's request, interceptors, call, connection, index and
 * timeouts are fixed; only the proceed counter changes. The with*Timeout methods return copies at
 * the same index.
 */
package com.zennetra.core.http.internal.http;

import com.zennetra.core.http.Call;
import com.zennetra.core.http.Connection;
import com.zennetra.core.http.Interceptor;
import com.zennetra.core.http.Interceptor.Chain;
import com.zennetra.core.http.Request;
import com.zennetra.core.http.Response;
import com.zennetra.core.http.internal.Util;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RealInterceptorChain implements Interceptor.Chain {
  public static final String TAG = "RealInterceptorChain";
  private final Request mRequest;
  private final List<Interceptor> mInterceptors;
  private final Call mRealCall;
  /**
   * May be null; CallServerInterceptor throws when it finds none.
   */
  private final Connection mConnection;
  //记录当前拦截器的索引
  private final int mInterceptIndex;
  private final int mConnectTimeout;
  private final int mReadTimeout;
  private final int mWriteTimeout;
  /**
   * Counts proceed calls on this chain instance only; each new chain starts at 0.
   */
  private int calls;

  public RealInterceptorChain(Request request, List<Interceptor> interceptors,
                              Call realCall, Connection connection,
                              int interceptIndex, int connectTimeout, int readTimeout,
                              int writeTimeout) {
    mRequest = request;
    mInterceptors = interceptors;
    mRealCall = realCall;
    mConnection = connection;
    mInterceptIndex = interceptIndex;
    mConnectTimeout = connectTimeout;
    mReadTimeout = readTimeout;
    mWriteTimeout = writeTimeout;
  }

  @Override
  public Request request() {
    return mRequest;
  }

  @Override
  public Response proceed(Request request) throws IOException {
    // Keeps the current connection; ConnectInterceptor uses the two-argument form to put a new one
    // into the next chain.
    return proceed(request, mConnection);
  }

  public Response proceed(Request request, Connection connection) throws IOException {
    //如果当前调用的拦截器的索引值大于拦截器总数量, 异常
    if (mInterceptIndex > mInterceptors.size())
      throw new AssertionError();

    // 如果当前调用的链式拦截器次数+1 后大于1,异常
    calls++;
    // The once-only rule applies only when a connection is passed, so interceptors that run before
    // one exists may proceed repeatedly. The interceptor named in the message is the one at index
    // - 1, which received this chain.
    if (null != connection && calls > 1) {
      throw new IllegalStateException("network interceptor " + mInterceptors.get(mInterceptIndex - 1)
              + " must call proceed() exactly once");
    }

    //重新构建 链式拦截器的对象(请求的索引向前挪一位!)
    //让拦截器集合中的下一个拦截器对象处理, 通过这种迭代的方法, 依次处理各个拦截器；
    RealInterceptorChain next = new RealInterceptorChain(request, mInterceptors, mRealCall, connection, mInterceptIndex + 1, mConnectTimeout, mReadTimeout, mWriteTimeout);

    //获取当前的拦截器对象
    Interceptor interceptor = mInterceptors.get(mInterceptIndex);
    //获取每一个拦截器返回的 响应(intercept后面与ChainReal的proceed()的迭代循环)
    //(ps:执行当前拦截器的intercept()方法前先去执行下一个拦截器的intercept(), 而每一个拦截器的intercept()前都先去创建下一个拦截器对应的那个分身的intercept(), 那么自然最后是树枝的最末端!然后依次向上返回)
    Response response = interceptor.intercept(next);

    //返回的响应体不存在, 异常
    if (null == response) {
      // Each result is checked on the way back up, so a null response or one without a body fails
      // at the level of the interceptor that returned it.
      throw new NullPointerException("interceptor " + interceptor + " returned null");
    }
    //返回的响应体内部不存在响应体, 异常
    if (response.body() == null) {
      throw new IllegalStateException("interceptor " + interceptor
              + " returned a response with no body");
    }
    //返回拦截器处理后的响应
    return response;
  }

  @Override
  public Connection connection() {
    return mConnection;
  }

  @Override
  public Call call() {
    return mRealCall;
  }

  @Override
  public int connectTimeoutMillis() {
    return mConnectTimeout;
  }

  @Override
  public int readTimeoutMillis() {
    return mReadTimeout;
  }

  @Override
  public int writeTimeoutMillis() {
    return mWriteTimeout;
  }

  @Override
  public Chain withConnectTimeout(int timeout, TimeUnit unit) {
    // Validates the value and converts it to milliseconds, so 2 seconds becomes 2000. The copy
    // keeps this index, so proceeding from it still runs the next interceptor.
    int millis = Util.checkDuration("timeout", timeout, unit);
    return new RealInterceptorChain(mRequest, mInterceptors, mRealCall, mConnection, mInterceptIndex, millis, mReadTimeout,
            mWriteTimeout);
  }

  @Override
  public Chain withReadTimeout(int timeout, TimeUnit unit) {
    int millis = Util.checkDuration("timeout", timeout, unit);
    return new RealInterceptorChain(mRequest, mInterceptors, mRealCall, mConnection, mInterceptIndex, mConnectTimeout,
            millis, mWriteTimeout);
  }

  @Override
  public Chain withWriteTimeout(int timeout, TimeUnit unit) {
    int millis = Util.checkDuration("timeout", timeout, unit);
    return new RealInterceptorChain(mRequest, mInterceptors, mRealCall, mConnection, mInterceptIndex, mConnectTimeout,
            mReadTimeout, millis);
  }
}
