/*
 * Runs the load check on whichever thread executes it and writes the answer into a shared
 * one-element array. It then counts down the latch, so a thread returning from await sees the
 * result.
 */
package jp.syvoto.web;

import java.util.concurrent.CountDownLatch;

class ShouldStartLoadingWorker implements Runnable
{
	private CountDownLatch		mLatch;
	private boolean[]			mResult;
	private final String		mUrl;
	ShouldStartLoadingWorker(CountDownLatch latch, boolean[] result, String url)
	{
		mLatch = latch;
		mResult = result;
		mUrl = url;
	}
	@Override
	public void run()
	{
		mResult[0] = WebViewHelper._shouldStartLoading(mUrl);
		mLatch.countDown();
	}
}
