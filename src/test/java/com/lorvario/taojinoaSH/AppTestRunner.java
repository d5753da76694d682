/*
 * Robolectric runner that keeps org.apache.http classes out of Robolectric's instrumented class
 * loading, so the library versions on the test classpath are used. Everything else keeps the
 * default configuration.
 */
package com.lorvario.taojinoaSH;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * 测试运行器：org.apache.http 取 httpclient 4.5 的类，而不是 android-all 里残留的旧类
 * （应用的 SystemDefaultHttpClient 要用新版的 SSLSocketFactory）。
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The trailing dot limits the match to that package and its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
