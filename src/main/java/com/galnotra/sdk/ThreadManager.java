/*
 * Owns the SDK's background threads: four named HandlerThreads created on first request, two
 * ThreadPoolExecutors, and a backup HandlerThread that runs tasks either pool rejects. Getters
 * create their object under the instance lock, then return the thread, the executor, or a new
 * Handler bound to that thread's looper. onDestroy sets the destroyed flag, quits the threads and
 * shuts down the pools.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程管理组件
 * 
 *
 */
public class ThreadManager implements ComponentLifecycle
{
	/**
	 * These keys only select the name each thread gets from threadNames.
	 */
	private static final int SUB_THREAD = 0;
	private static final int TIMER_THREAD = 1;
	private static final int HTTP_THREAD = 2;
	private static final int PROTO_THREAD = 3;
	private static final int BACKUP_THREAD = 4;
	
	private static final Map<Integer, String> threadNames = new HashMap<Integer, String>();
	static{
		threadNames.put(SUB_THREAD, "lilith_sdk_sub");
		threadNames.put(TIMER_THREAD, "lilith_sdk_timer");
		threadNames.put(HTTP_THREAD, "lilith_sdk_http");
		threadNames.put(PROTO_THREAD, "lilith_sdk_proto");
		threadNames.put(BACKUP_THREAD, "lilith_sdk_backup");
	};
	
	private HandlerThread subThread;
	private HandlerThread timerThread;
	private HandlerThread httpThread;
	private HandlerThread protoThread;
	private HandlerThread backupThread;
	private ThreadPoolExecutor ioExecutor;
	private ThreadPoolExecutor backgroundExecutor;
	
	/**
	 * volatile because rejections are handled on the submitting thread. Once the flag is set,
	 * rejected tasks are dropped instead of posted.
	 */
	private volatile boolean destroyed = false;
	
	/**
	 * 执行器拒绝处理的降级回调
	 *
	 */
	class FallbackRejectedHandler implements RejectedExecutionHandler
	{
		private FallbackRejectedHandler()
		{
		}

		/**
		 * Both pools use this handler. With a SynchronousQueue, a task is rejected when no idle
		 * thread takes it and the pool is at its maximum, so the task goes to the single backup
		 * thread and runs there one at a time.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) 
		{
			// 提交的命令被拒绝，则切换到backupThread处理
			if(destroyed)
				return;
			
			Handler handler = getBackupHandler();
			if(handler != null)
			{
				handler.post(r);
			}
		}
		
	}
	
	@Override
	public void onCreate()
	{
		this.destroyed = false;
	}
	
	@Override
	public void onDestroy()
	{
		// Set first so that tasks rejected during or after shutdown are dropped rather than
		// creating a new backup thread.
		destroyed = true;
		if(subThread != null)
			subThread.quit();
		
		if(timerThread != null)
			timerThread.quit();
		
		if(httpThread != null)
			httpThread.quit();
		
		if(protoThread != null)
			protoThread.quit();
		
		if(ioExecutor != null)
			ioExecutor.shutdown();
		
		if(backgroundExecutor != null)
			backgroundExecutor.shutdown();
		
		if(backupThread != null)
			backupThread.quit();
	}
	
	/**
	 * 获取sub线程Handler
	 * @return
	 */
	public Handler getSubHandler()
	{
		synchronized (this) 
		{
			if(subThread == null)
			{
				subThread = new HandlerThread(threadNames.get(SUB_THREAD));
				subThread.start();
			}
		}
		
		// The Looper is read outside the lock, and HandlerThread.getLooper waits until the started
		// thread has prepared it. Each call returns a new Handler on the same thread.
		return new Handler(subThread.getLooper());
	}
	
	/**
	 * 获取定时器执行线程
	 * @return
	 */
	public HandlerThread getTimerThread()
	{
		synchronized (this) 
		{
			if(timerThread == null)
			{
				timerThread = new HandlerThread(threadNames.get(TIMER_THREAD));
				timerThread.start();
			}
		}
		
		return timerThread;
	}
	
	/**
	 * Shares timerThread with getTimerThread, so both return work onto one looper.
	 */
	public Handler getTimerHandler()
	{
		synchronized(this)
		{
			if(timerThread == null)
			{
				timerThread = new HandlerThread(threadNames.get(TIMER_THREAD));
				timerThread.start();
			}
		}
		return new Handler(timerThread.getLooper());
	}
	
	/**
	 * 获取http相关操作handler
	 * @return
	 */
	public Handler getHttpHandler()
	{
		synchronized (this) 
		{
			if(httpThread == null)
			{
				httpThread = new HandlerThread(threadNames.get(HTTP_THREAD));
				httpThread.start();
			}
		}
		
		return new Handler(httpThread.getLooper());
	}
	
	/**
	 * 获取proto线程handler
	 * @return
	 */
	public Handler getProtoHandler()
	{
		synchronized (this) 
		{
			if(protoThread == null)
			{
				protoThread = new HandlerThread(threadNames.get(PROTO_THREAD));
				protoThread.start();
			}
		}
		
		return new Handler(protoThread.getLooper());
	}
	
	/**
	 * 获取备援线程handler
	 * @return
	 */
	private Handler getBackupHandler()
	{
		synchronized (this) 
		{
			if(backupThread == null)
			{
				backupThread = new HandlerThread(threadNames.get(BACKUP_THREAD));
				backupThread.start();
			}
		}
		
		return new Handler(backupThread.getLooper());
	}
	
	/**
	 *　获取ＩＯ线程池管理器
	 */
	public ThreadPoolExecutor getIoExecutor()
	{
		synchronized (this)
		{
			if(ioExecutor == null)
			{
				// Keeps 2 core threads and allows up to 6 in total, and extra threads exit after
				// 60 s idle. The queue holds nothing, so a 7th concurrent task goes to the backup
				// thread.
				ioExecutor = new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), 
						new FallbackRejectedHandler());
			}
		}
		
		return ioExecutor;
	}
	
	/**
	 * 获取普通任务线程池
	 * @return
	 */
	public ThreadPoolExecutor getBackgroundExecutor()
	{
		synchronized (this)
		{
			if(backgroundExecutor == null)
			{
				// Has no core threads, so the pool shrinks to zero after 60 s idle. A third
				// concurrent task is rejected and runs on the backup thread.
				backgroundExecutor = new ThreadPoolExecutor(0, 2, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), 
						new FallbackRejectedHandler());
			}
		}
		
		return backgroundExecutor;
	}
	
	/**
	 * The SDK's executor for background work (requests, tasks): the IO pool.
	 */
	public ThreadPoolExecutor getExecutor()
	{
		// Returns the same instance as getIoExecutor, so work sent through either shares the
		// 6-thread limit.
		return getIoExecutor();
	}
}
